/*
 * Stand-in for the Tencent QQ open SDK (not served by any registry): createInstance, shareToQQ,
 * shareToQzone and onActivityResultData. QQ is not installed here (static flag `installed`, false), so a
 * share answers onError at once. With the flag set (tests), a share starts the QQ
 * client for a result, and onActivityResultData turns that result into onComplete / onCancel / onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	/** Whether the QQ client counts as installed. */
	public static boolean installed = false;

	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final int REQUEST_SHARE_TO_QQ = 7101;
	private static final int REQUEST_SHARE_TO_QZONE = 7102;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, listener, REQUEST_SHARE_TO_QQ);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, listener, REQUEST_SHARE_TO_QZONE);
	}

	private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
		if (!installed) {
			listener.onError(new UiError());
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.putExtras(params);
		intent.putExtra("appId", appId);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Answers the listener for a share result; false when the request code is not a share's. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_SHARE_TO_QQ && requestCode != REQUEST_SHARE_TO_QZONE)
			return false;
		if (resultCode == Activity.RESULT_OK)
			listener.onComplete(data == null ? null : data.getExtras());
		else if (resultCode == Activity.RESULT_CANCELED)
			listener.onCancel();
		else
			listener.onError(new UiError());
		return true;
	}
}
