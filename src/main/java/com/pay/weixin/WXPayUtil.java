package com.pay.weixin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pay.mm.MMPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.util.TipUtil;
import com.weixin.WXConfig;
import com.weixin.WXInstall;

/**
 * WeChat payment of an order the server has already created (its WXConfig). WeChat reports the
 * payment result to its own pay entry activity; the callback only hears of an order that could
 * not be handed to WeChat, as what = MMPayUtil.MM_BUY_ERROR with the reason in obj.
 */
public class WXPayUtil {
	WXConfig config = null;

	public WXPayUtil(WXConfig config) {
		this.config = config;
	}

	/**
	 * @param body    order description (already part of the server's order)
	 * @param price   amount (already part of the server's order)
	 * @param orderId server order number, passed to WeChat as extData
	 */
	public void wxPay(Activity context, String body, String price, String orderId, Handler callback) {
		IWXAPI api = WXInstall.getIWXAPIInstall(context);
		if (!api.isWXAppInstalled()) {
			fail(callback, "您未安装微信客户端");
			return;
		}
		if (config == null) {
			fail(callback, "微信支付参数异常");
			return;
		}
		PayReq req = new PayReq();
		req.appId = config.getAppId();
		req.partnerId = config.getPartnerId();
		req.prepayId = config.getPrepayId();
		req.nonceStr = config.getNonceStr();
		req.timeStamp = config.getTimeStamp();
		req.packageValue = config.getPackageValue();
		req.sign = config.getSign();
		req.extData = orderId;
		if (!api.sendReq(req)) {
			fail(callback, "微信支付调用失败");
		}
	}

	private void fail(Handler callback, String reason) {
		TipUtil.showBottomTip(reason);
		Message msg = callback.obtainMessage();
		msg.what = MMPayUtil.MM_BUY_ERROR;
		msg.obj = reason;
		msg.sendToTarget();
	}
}
