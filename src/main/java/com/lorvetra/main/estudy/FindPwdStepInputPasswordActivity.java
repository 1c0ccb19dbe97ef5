/*
 * Final step of password recovery: the user types a new password, and it is sent together with a
 * JSON string named data that arrives in the launching Intent or in saved state. submit() parses
 * that JSON, adds the transformed password under "pwd", encrypts the whole object and posts it as
 * the "data" parameter to the update interface. The decoded reply's code is mapped to a tip, then
 * FindPwdStepResultActivity is opened with that text and this screen closes. The layout and view
 * ids come from the code-input step, with its field relabelled for the password.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.BottomBorderView;
import com.view.TitleView;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

//找回密码
public class FindPwdStepInputPasswordActivity extends BaseActivity {

	TitleView titleView = null;

	BottomBorderView passwordborderview = null;

	TextView passwordTextview = null;

	EditText passwordEdittext = null;

	TextView resend_yzm_textview = null;

	TextView send_yzm_tip_textview = null;

	/**
	 * Created on the UI thread, so it is bound to the main looper.
	 */
	Handler mainHandler = new Handler();

	/**
	 * JSON object text from the earlier step; submit() needs it to parse, and onSaveInstanceState
	 * keeps it across recreation.
	 */
	String data = null;

	View nextBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_findpwd_step_inputcode);

		titleView = findView(R.id.title_layout);

		resend_yzm_textview = findView(R.id.resend_yzm_textview);

		send_yzm_tip_textview = findView(R.id.send_yzm_tip_textview);

		nextBtn = findView(R.id.nextBtn);

		titleView.hideRightImageBtn();

		titleView.hideCenterImageBtn();

		titleView.setTitleText(R.string.find_pwd_yzm_title);

		send_yzm_tip_textview.setVisibility(View.GONE);

		// The first placeholder of resend_yzm_text is filled with 60.
		resend_yzm_textview.setText(MessageFormat.format(getResources()
				.getString(R.string.resend_yzm_text), 60));

		resend_yzm_textview.setOnClickListener(clickListener);

		nextBtn.setOnClickListener(clickListener);

		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

		if (savedInstanceState != null) {

			// Null when the earlier instance had no data, because only non-empty values are saved.
			data = savedInstanceState.getString("data");

		} else {

			data = getIntent().getStringExtra("data");
		}

		initView();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.nextBtn:

				submit();

				break;
			case R.id.resend_yzm_textview:
				// 回到输入验证码界面重新发送
				finish();
				break;
			case R.id.send_yzm_tip_textview:

				send_yzm_tip_textview.setVisibility(View.GONE);

				break;

			default:
				break;
			}
		}
	};

	void initView() {

		// The password row reuses the verification-code row; the label and field are found inside
		// it by view_name and view_text.
		passwordborderview = findView(R.id.yzmborderview);

		passwordTextview = findView(passwordborderview, R.id.view_name);

		passwordEdittext = findView(passwordborderview, R.id.view_text);

		passwordTextview.setText("密码");

		passwordEdittext.setHint("请设置新密码");
	}

	void submit() {

		String text = passwordEdittext.getText().toString();

		// Nothing is sent for empty input; only a tip is shown.
		if (CommUtil.isEmpty(text)) {

			TipUtil.showBottomTip("请输入密码");

		} else {

			Map<String, String> params = new HashMap<String, String>();

			JSONObject object = JSONObject.parseObject(data);

			// The typed password is replaced by CommUtil.md5Transact's result before it is put
			// into the JSON.
			text = CommUtil.md5Transact(text);

			object.put("pwd", text);

			params.put("data", CommUtil.textEncryption(object
					.toJSONString()));

			// The loading dialog opened here is closed in onFinish below.
			DefineApplication.getInstance()
					.showLoadingDialog(getActivity(), "设置中，请稍后...");

			HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_FIND_PWD_UPDATE, params,
					new ResponseListener() {

				@Override
				public void onSuccess(NetEntity entity) {
					super.onSuccess(entity);

					try {
						String message = null;

						// The reply body is decoded with CommUtil.textUnEncode before it is read
						// as JSON.
						String resultContent = CommUtil.textUnEncode(entity.content);

						org.json.JSONObject json = null;
						json = new org.json.JSONObject(resultContent);
						String recode = json
								.getString("code");
						if (SUCCESS.equals(recode)) {

							// On a success code the "message" field is checked as well: "2" gives
							// the not-activated text, "3" the disabled text, and any other value
							// the success text.
							if ("2".equals(json.getString("message"))) {
								message = "您的账号还未激活";

							} else if ("3".equals(json.getString("message"))) {
								message = "您的账号已被禁用，请联系客服协";
							} else {
								message = "恭喜你，成功找回密码！";
							}

						} else if (USER_NOT_FIND.equals(recode)) {
							message = "未找到您的注册信息，请确认是否有误！";
						} else if (PARAM_IS_NULL.equals(recode)) {
							message = "请求有误";
						} else if (VALIDATA_ERROR.equals(recode)) {
							message = "验证码错误";
						} else if (VALIDATA_TIME_OUT.equals(recode)) {
							message = "验证码超时";
						}

						// A code matching none of the checks leaves message null, so no tip
						// appears.
						if (!CommUtil.isEmpty(message)) {
							TipUtil.showBottomTip(message);
						}

						// The result screen opens after every parsed reply, even when message is
						// null and the extra carries null.
						Intent it = new Intent();

						it.putExtra("message", message);

						it.setClass(FindPwdStepInputPasswordActivity.this,
								FindPwdStepResultActivity.class);

						CommUtil.startActivity(it, FindPwdStepInputPasswordActivity.this);
						
						FindPwdStepInputPasswordActivity.this.finish();

					} catch (Exception ex) {
						// Decode or JSON errors, such as a missing "code" key, only show a tip,
						// and the user stays on this screen.
						TipUtil.showBottomTip("设置异常");

						ex.printStackTrace();

						LogUtil.w(
								"设置异常 exception:"
										+ ex.getMessage());
					}

				}

				@Override
				public void onFailure(Throwable exception, String content) {
					super.onFailure(exception, content);

					TipUtil.showBottomTip("设置失败，请检查您的网络");

					LogUtil
							.w("设置密码失败 exception:" + exception.getMessage()
									+ " content:" + content);

				}

				@Override
				public void onFinish() {
					super.onFinish();

					DefineApplication.getInstance()
							.dismisLoadingDialog();

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.e("TAG", "onDestroy.....");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (!CommUtil.isEmpty(data)) {
			outState.putString("data", data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}

		// Returning false for every key means no key event is reported as handled; Back also
		// finishes the screen first.
		return false;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();

	}

}
