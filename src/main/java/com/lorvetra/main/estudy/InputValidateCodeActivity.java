/*
 * Checks a verification code for an album purchase against the server. submit builds a JSON body
 * of user id, device code, album source and name, app id and the entered code. It encrypts the
 * body with CommUtil.textEncryption and posts it as the data parameter; the reply is decoded with
 * textUnEncode. If the reply code is one of the three purchased codes, a purchase record is stored
 * in the local database and the screen closes. Otherwise the server's message, or a default, is
 * shown. The loading dialog opened before the post is dismissed in onFinish.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.db.DBManager;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.TitleView;
import com.vo.AccountRecord;
import com.vo.ConfigBean;
import com.vo.User;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 整机码已满时输入验证码，验证通过后记录购买信息
 */
public class InputValidateCodeActivity extends BaseActivity {

	TitleView titleView = null;
	EditText vcodeEdittext = null;
	View submitBtn = null;
	ConfigBean conf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputvcode);

		// The album config from the intent. When it is null, submit does nothing.
		conf = (ConfigBean) getIntent().getSerializableExtra("currAlbumConfig");

		titleView = findView(R.id.title_layout);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText("输入验证码");
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

		vcodeEdittext = findView(R.id.view_text);
		submitBtn = findViewSetClick(R.id.submitBtn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	void submit() {
		final String imei = CommUtil.getIMEI(true);
		// Returns with no tip when the device code or the album config is missing. Only an empty
		// code gets a message.
		if (imei == null || conf == null) {
			return;
		}
		String vcode = vcodeEdittext.getText().toString().trim();
		if (CommUtil.isEmpty(vcode)) {
			TipUtil.showBottomTip("请输入验证码");
			return;
		}
		User user = DBManager.getInstance().queryCurrUser();
		// With no logged-in user, userId is null. It is still sent in the request and stored in
		// the record.
		final String userId = user != null ? user.getUid() : null;
		JSONObject object = new JSONObject();
		object.put("userId", userId);
		object.put("fuselageCode", imei);
		object.put("sourceCode", conf.getSourceCode());
		// The name goes through parseAlbumNameDelJS for the request, while the stored record keeps
		// conf.getName() as it is.
		object.put("movieName", LoadData.parseAlbumNameDelJS(conf.getName()));
		object.put("appId", "YOUR_APP_ID");
		object.put("vcode", vcode);

		Map<String, String> params = new HashMap<String, String>();
		params.put("data", CommUtil.textEncryption(object.toJSONString()));
		DefineApplication.getInstance().showLoadingDialog(getActivity(), "校验中...");
		HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_VCODE_QUERY_DEFRAY, params, new ResponseListener() {

			@Override
			public void onSuccess(NetEntity entity) {
				super.onSuccess(entity);
				try {
					org.json.JSONObject json = new org.json.JSONObject(CommUtil.textUnEncode(entity.content));
					String recode = json.getString("code");
					String message = null;
					if (!json.isNull("message")) {
						message = json.getString("message");
					}
					// Any one of the three codes counts as success. Every other code, including an
					// unknown one, takes the failure branch.
					if (EXITS_DEFRAY.equals(recode) || FUSELAGE_CODE_EXITS_DEFRAY.equals(recode)
							|| CREATE_FUSELAGE_CODE_EXITS_DEFRAY.equals(recode)) {
						// 已购买：本地记录购买信息
						AccountRecord vo = new AccountRecord();
						// The record id is the current time in milliseconds, written as text.
						vo.setId("" + Calendar.getInstance().getTimeInMillis());
						vo.setFuselageCode(imei);
						vo.setMovieName(conf.getName());
						vo.setSourceCode(conf.getSourceCode());
						vo.setUserId(userId);
						DBManager.getInstance().insertMediaBuy(vo);
						TipUtil.showBottomTip(CommUtil.isEmpty(message) ? "验证成功" : message);
						finish();
					} else {
						TipUtil.showBottomTip(CommUtil.isEmpty(message) ? "验证失败" : message);
					}
				} catch (Exception ex) {
					TipUtil.showBottomTip("校验异常[000]");
					ex.printStackTrace();
					LogUtil.w("验证码校验 exception:" + ex.getMessage());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DefineApplication.getInstance().dismisLoadingDialog();
			}
		});
	}
}
