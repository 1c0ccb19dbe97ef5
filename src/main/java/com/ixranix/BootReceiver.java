/*
 * Handles any broadcast, without checking its action, by showing a toast, logging, and starting
 * LoadDataService.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.services.LoadDataService;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "我开机启动啦", Toast.LENGTH_LONG).show();
			Log.e("TAG BOOT", "我开机启动了。。。。。。。。");
		//开启服务
		Intent loadservice=new Intent();
		loadservice.setAction(LoadDataService.LOADDATA_ACTION);
		// Pinning the package makes this action-only intent explicit, which recent Android
		// releases require for starting services.
		loadservice.setPackage(context.getPackageName());
		context.startService(loadservice);
	}
}
