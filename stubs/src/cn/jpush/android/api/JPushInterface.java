/*
 * Stand-in for the JPush client SDK (not served by any registry): only setAlias, which the app calls
 * after login. There is no push server here: the alias is kept in memory (getAlias() reads it back)
 * and the callback is answered on the main thread with code 0 (success), the alias and no tags.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	private static String alias;

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	/** The alias last set. */
	public static String getAlias() {
		return alias;
	}
}
