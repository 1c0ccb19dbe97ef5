/*
 * Collects free-text feedback and shows how many of 300 characters remain as the user types.
 * Submit sends the text with the device code to the feedback interface. A success code closes the
 * screen with a thank-you tip, while any other code, an unreadable response or a network failure
 * leaves it open with an error tip.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 反馈
 *
 *
 */
public class FeedBackActivity extends BaseActivity {
	TitleView titleView = null;
	ListView listview = null;


	EditText feedback_edittext = null;//反馈输入框
	TextView feak_hksr = null;

	View okBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		listview = findView(R.id.listview);
		titleView = findView(R.id.title_layout);

		feedback_edittext = findView(R.id.feedback_edittext);
		feak_hksr = findView(R.id.feak_hksr);



		okBtn = findView(R.id.submitBtn);

		titleView.hideCenterImageBtn();
		titleView.hideRightImageBtn();
		titleView.setTitleText(R.string.feed_title);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

		feedback_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}



			@Override
			public void afterTextChanged(Editable s) {

				// With 120 characters typed the counter reads 还可输入180字, and empty text restores
				// the initial hint; the count is only displayed, and input is not cut at 300.
				if (CommUtil.isEmpty(feedback_edittext.getText().toString()))
					feak_hksr.setText("最多可输入300字");
				else
					feak_hksr
							.setText("还可输入"
									+ (300 - feedback_edittext
											.getText().length()) + "字");
			}
		});
		
		 okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String content = feedback_edittext.getText().toString();
				// Empty content is rejected before any request is made.
				if (CommUtil.isEmpty(content)){
					TipUtil.showBottomTip("请输入您的宝贵意见");
					return;
				}
				send(content);
			}
		});
		
	}

	/**
	 * 发送
	 */
	void send(String content){
		// Without a device code, send does nothing; the code is read again for the request
		// parameter.
		String fuselageCode = CommUtil.getIMEI(false);
		if (fuselageCode != null) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("content", content);
			params.put("fuselageCode", CommUtil.getIMEI(false));// 机身码
			// Contact details and mobileInsertId are sent as empty strings.
			params.put("linkway", "");// 联系方式
			params.put("appId", "YOUR_APP_ID");// 应用ID
			params.put("mobileInsertId", "");

			String httpUrl = AppConfig.INTERFACE_CREATE_FEED_BACK;
			DefineApplication.getInstance().showLoadingDialog(getActivity(), "提交中，请稍后...");
			HttpUtil.postByAsyncBackground(httpUrl, params, new ResponseListener() {
				public void onSuccess(NetEntity netEntity) {
					super.onSuccess(netEntity);
					try {
						String message = null;
						// The response body text is parsed into JSON here, rather than reading
						// netEntity.jsonObject as registration does.
						JSONObject jsonObj = new JSONObject(netEntity.content);
						String recode = jsonObj.getString("code");
						if (SUCCESS.equals(recode)){
							message = "非常感谢您的宝贵意见！";
							finish();
						}else {
							// Every non-success code shows the same generic failure tip.
							message = "反馈失败";
						}
						if (!CommUtil.isEmpty(message))
							TipUtil.showBottomTip(message);

					} catch (Exception e) {
						TipUtil.showBottomTip("反馈异常");
						e.printStackTrace();
						LogUtil.w("反馈异常 exception:" + e.getMessage());

					}
				}

				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					TipUtil.showBottomTip("提交失败，请检查您的网络");
					LogUtil.w("提交反馈失败 exception:" + error.getMessage() + " content:" + content);
				}

				;

				// Dismisses the loading dialog shown before the request.
				public void onFinish() {
					super.onFinish();
					/******************************************** 停止加载 **********************************************/
					DefineApplication.getInstance().dismisLoadingDialog();
				}

			});
		}


	}

	public void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按下键盘时发生
		switch (keyCode) {
		// Back finishes the screen; returning false lets the system handle the key as well.
		case KeyEvent.KEYCODE_BACK: { // 返回
			finish();
		}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {// 程序息止
		super.onStop();
	}

}
