/*
 * Loads the payment page in the inherited web view by posting a form instead of opening a URL.
 * loadPage reads an AlipayConfig and the order fields from the launching intent, puts them with a
 * digest into a parameter map, turns the map into a body string with AlipayUtil.mapToUrl, and
 * posts it to the host's mobile pay action. Without a config it shows a tip and closes the screen.
 */
package com.lorvetra.main.estudy;

import android.view.KeyEvent;

import com.comm.AppConfig;
import com.pay.alipay.AlipayConfig;
import com.pay.alipay.AlipayUtil;
import com.util.CommUtil;
import com.util.TipUtil;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 与WebActivity同一界面，只是页面以POST方式提交支付表单
 */
public class AlipayWebActivity extends WebActivity {

	/**
	 * Stays null when the intent carries no "conf" extra, which is the case that closes the
	 * screen.
	 */
	AlipayConfig conf = null;

	protected void loadPage() {
		titleView.setTitleText(R.string.alipay_web_pay_title);
		conf = (AlipayConfig) getIntent()
				.getSerializableExtra("conf");
		// Finishing here also skips the post, because the post is in the else branch.
		if(conf==null){
			TipUtil.showBottomTip("\u60a8\u7684\u8bf7\u6c42\u5f02\u5e38[0001]");
			finish();
		}else{
			String url = AppConfig.HOST + "/mobile_alipay_web_pay.action";
			String outTradeNo = getIntent().getStringExtra("outTradeNo");
			String price  = getIntent().getStringExtra("price");
			String subject = getIntent().getStringExtra("subject");
			String desc = getIntent().getStringExtra("desc");
			String infoUrl = getIntent().getStringExtra("infoUrl");
			String postDate = null;
			Map<String,String> m  = new HashMap<String,String>();
			m.put("subject", subject);
			m.put("desc", desc);
			m.put("outTradeNo", outTradeNo);
			m.put("totalFee", String.valueOf(price));
			m.put("PARTNER", conf.getPartner());
			m.put("KEY", conf.getKey());
			m.put("SELLER", conf.getSeller());
			// The digest is the MD5 of partner, key and seller joined in that order, with no
			// separator.
			m.put("SINGER", CommUtil.md5Transact(conf.getPartner()+conf.getKey()+conf.getSeller()));
			m.put("infoUrl", infoUrl);
			try {
				postDate =AlipayUtil.mapToUrl(m);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			webview.postUrl(url, EncodingUtils.getBytes(postDate, "BASE64"));
		}
		
	}

	public void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back closes the screen; every key returns false and skips the superclass, so no other key
	 * gets default handling here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

}
