/*
 * Asks whether to resume the pending downloads listed in the launching intent, now that the
 * network is connected. onCreate reads the list and the iscache flag and binds the download
 * service, and the dialog is built only after the binding connects, because every button needs
 * that service or the list. Confirm queues each entry not yet unpacked, "later" just closes, and
 * cancel deletes each entry's conf and download files in the background. onDestroy releases the
 * binding.
 */
package com.lorvetra.main.estudy;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.comm.AppCallback;
import com.comm.DefineApplication;
import com.services.DownSourceService;
import com.util.CommUtil;
import com.util.LogUtil;
import com.vo.DownloadConf;

import java.io.File;
import java.util.ArrayList;

public class ContinueDownloadActivity extends BaseActivity{

	ArrayList<DownloadConf> downlist = null;
	boolean iscache = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// downlist is read without a null check, so the intent must carry it before any dialog
		// button iterates it.
		downlist = (ArrayList) getIntent().getSerializableExtra("downlist");
		iscache = getIntent().getBooleanExtra("iscache", false);
		
		downBindServiceIntent = new Intent();
		// The action together with this app's package resolves the service, and BIND_AUTO_CREATE
		// starts it if it is not running.
		downBindServiceIntent.setAction("com.jiezhou.jddm.downsource.action");
		downBindServiceIntent.setPackage(getPackageName());
		bindService(downBindServiceIntent ,downSourceServiceConn ,Context.BIND_AUTO_CREATE);
	}

	Intent downBindServiceIntent = null;
	DownSourceService downSourceService = null;
	
	ServiceConnection downSourceServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// getService is given null, and the service it returns is kept for the button
			// handlers.
			downSourceService = ((DownSourceService.MyBinder)service).getService(null);
			AlertDialog.Builder builder = new AlertDialog.Builder(ContinueDownloadActivity.this,R.style.CustomDialog);
			builder.setMessage("您的网络已连接,是否继续下载?");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The resume loop runs inside the NetworkInfoTip callback, with this activity
					// passed as context.
					downSourceService.NetworkInfoTip(ContinueDownloadActivity.this,new AppCallback() {
						
						@Override
						public void callback(Object... args) {
							
							for (DownloadConf conf:downlist) {
								Log.e("TAG","conf.getDownsourceurl():::::"+conf.getDownsourceurl());
								if(CommUtil.isEmpty(conf.getDownsourceurl())){
									continue;
								}
								
								// For example, a source name of lesson1.zip is checked as the
								// folder lesson1 under MEDIA_ROOT_PATH and under ROOT_PATH.
								String sourcename = DownSourceService.getSourceName(conf.getDownsourceurl());
								File mlinkFile = new File(DefineApplication.MEDIA_ROOT_PATH+sourcename.replace(".zip",""));
								File rlinkFile = new File(DefineApplication.ROOT_PATH+sourcename.replace(".zip",""));
								Log.e("tag","source name:"+sourcename+" exists:" +
										mlinkFile.exists() +" "+
										rlinkFile.exists());
								// The unpacked folder is the source name without ".zip", under
								// either root. An entry already present is skipped.
								if((mlinkFile !=null && mlinkFile.exists())||(rlinkFile !=null && rlinkFile.exists())){
									//已经存在资源
									continue;
								}else{
									//增加下载提示信息
									downSourceService.downloadVal(conf.getDownsourceurl(), conf.getNewssourceurl(), true, iscache,ContinueDownloadActivity.this);
								}
							}
							// The screen closes once every entry has been skipped or queued.
							finish();
						}
					});
				}
			});
			builder.setNeutralButton("稍后下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// "Later" only closes the screen, leaving the downloads and their files as
					// they are.
					finish();
				}
				
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
					// Cancel deletes each entry's conf file and partial download off the main
					// thread, and closes the screen.
					new Thread(new Runnable() {
						@Override
						public void run() {
							//删除已存在的文件
							for (DownloadConf conf:downlist) {
								
								 String cf = DownSourceService.getConfFilePath(conf.getDownsourceurl());
								 String df = DownSourceService.getDownFilePath(conf.getDownsourceurl());
								 
								 if(new File(cf).exists()){
									 new File(cf).delete();
								 }
								 if(new File(df).exists()){
									 new File(df).delete();
								 }
							}
						}
					}).start();
					// finish runs at once, without waiting for the deletion thread to end.
					finish();
				}
			});
			AlertDialog ad = builder.create();
			ad.show();
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The connection is assigned when the field is created, so unbinding is attempted on every
		// destroy, and any exception it throws is logged and dropped.
		if(downSourceServiceConn != null){
			try {
				unbindService(downSourceServiceConn);
			} catch (Exception ex) {
				LogUtil.w("停止Service异常"+ex.getLocalizedMessage());
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
