package com.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pay.mm.MMPayUtil;
import com.util.TipUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Alipay payment of an order the server has created. The app carries no Alipay SDK, so the order
 * cannot be paid here and the callback is told so (what = MMPayUtil.MM_BUY_ERROR, reason in obj).
 */
public class AlipayUtil {
	Activity context = null;
	AlipayConfig config = null;

	public AlipayUtil(Activity context, AlipayConfig config) {
		this.context = context;
		this.config = config;
	}

	public void aliPayV2(String subject, String desc, String price, String orderId, Handler callback) {
		String reason = "暂不支持支付宝支付";
		TipUtil.showBottomTip(reason);
		Message msg = callback.obtainMessage();
		msg.what = MMPayUtil.MM_BUY_ERROR;
		msg.obj = reason;
		msg.sendToTarget();
	}

	/**
	 * k1=v1&k2=v2 with every value URL-encoded as UTF-8; entries with a null value are left out.
	 */
	public static String mapToUrl(Map<String, String> map) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
