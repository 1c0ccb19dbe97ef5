/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): createWXAPI and the
 * API object behind it. WeChat is not installed here: the static flag `installed` (false) is what
 * isWXAppInstalled() answers, and sendReq / handleIntent do nothing and return false while it is false.
 * With the flag set (tests), sendReq accepts the request and handleIntent hands the event handler a
 * BaseResp made from the Intent's extras "errCode" (int) and "transaction".
 * registerApp records the app id (getRegisteredAppId()).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/** Whether the WeChat client counts as installed. */
	public static boolean installed = false;

	private static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPI();
	}

	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	private static final class WXAPI implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (!installed || intent == null || !intent.hasExtra("errCode"))
				return false;
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra("transaction");
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return installed;
		}
	}
}
