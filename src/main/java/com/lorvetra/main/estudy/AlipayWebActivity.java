package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pay.alipay.AlipayConfig;
import com.pay.alipay.AlipayUtil;
import com.util.CommUtil;
import com.util.TipUtil;
import com.view.HTML5WebView;
import com.view.TitleView;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AlipayWebActivity extends BaseActivity {

	LinearLayout weblayout = null;
	HTML5WebView webview = null;
	String url = null;
	String title = null;
	AlipayConfig conf = null;
	TitleView titleView = null;
	
	View.OnClickListener onClickListerer = new View.OnClickListener(){
		public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.title_left_btn:
					AlipayWebActivity.this.finish();
					break;
				case R.id.title_center_btn:
					AlipayWebActivity.this.search();
					break;
				case R.id.title_right_btn:
					AlipayWebActivity.this.downloadCenter();
					break;
				default:
					break;
				}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		weblayout = findView(R.id.weblayout);
		weblayout.removeAllViews();
		webview = new HTML5WebView(this);
		View view = webview.getLayout();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);
		this.weblayout.addView(view);
		titleView = findView(R.id.title_layout);
		titleView.setLeftClickLisntener(onClickListerer);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText(R.string.alipay_web_pay_title);
		conf = (AlipayConfig) getIntent()
				.getSerializableExtra("conf");
		if(conf==null){
			TipUtil.showBottomTip("\u60a8\u7684\u8bf7\u6c42\u5f02\u5e38[0001]");
			finish();
		}else{
			String url = "https://app.example//mobile_alipay_web_pay.action";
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
