/*
 * Recharge-card screen: it inflates its layout, and on the first resume it looks up its fields and
 * wires the submit button and the password visibility toggle. On submit it checks the card number
 * and password locally, then posts an encrypted JSON request with an MD5 value. It maps the
 * server's response code to a bottom tip. A loading dialog covers the request.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.OperationCode;
import com.db.DBManager;
import com.lorvetra.main.estudy.R;
import com.lorvetra.main.estudy.RechargeTabActivity;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.BottomBorderView;
import com.view.HintEditText;
import com.vo.User;

import java.util.HashMap;
import java.util.Map;

public class CardRechargeFragment extends BaseFragment {

	Handler mainHandler = new Handler();

	HintEditText cardnumberEdittext = null;
	HintEditText cardpwdEdittext = null;
	TextView getYzmTextview = null;
	BottomBorderView cardnumberborderview = null;
	BottomBorderView cardpwdborderview = null;
	TextView passwordvisibility = null;
	View nextBtn = null;
	Activity context = null;

	/**
	 * One listener serves both the submit button and the visibility toggle, choosing by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextBtn:
				submit();
				break;
			case R.id.passwordvisibility:
				showPassword();
				break;
			default:
				break;
			}
		}
	};

	/** Lets the framework recreate the fragment. */
	public CardRechargeFragment() {
	}

	/**
	 * Keeps the recharge activity in context.
	 */
	public CardRechargeFragment(RechargeTabActivity rechargeTabActivity) {
		context = rechargeTabActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigning rootView is what lets the base findView helpers work later, in fristLoad.
		rootView = inflater.inflate(R.layout.fragment_cardrecharge, container, false);
		return rootView;
	}

	@SuppressWarnings("unchecked")
	void submit() {
		// With no IMEI the whole submit does nothing, not even a tip.
		String imei = CommUtil.getIMEI(false);
		if (imei != null) {
			String number = cardnumberEdittext.getText().toString();
			String password = cardpwdEdittext.getText().toString();

			// Checks run in order: empty number, number under 10 characters, then a password that
			// is empty or under 4 characters; for example, a 12-digit number with password "123"
			// gets the password tip.
			if (CommUtil.isEmpty(number)) {
				TipUtil.showBottomTip("请输入充值卡卡号");
			} else if (number.length() < 10) {
				TipUtil.showBottomTip("请输入正确的充值卡号");
			} else if (CommUtil.isEmpty(password) || password.length() < 4) {
				TipUtil.showBottomTip("请输入正确的充值卡密码");
			} else {
				JSONObject object = new JSONObject();
				object.put("cardPwd", password);
				object.put("cardNumber", number);
				object.put("fuselageCode", imei);
				object.put("appId", "YOUR_APP_ID");
				// Requires listUsers to return a non-empty list; the first user's uid is sent.
				object.put("userId", DBManager.getInstance().listUsers().get(0).getUid());

				Map params = new HashMap<>();
				// The same serialized string is both encrypted under "data" and MD5-hashed under
				// "singe", so every field must be put before this line.
				String data = JSONObject.toJSONString(object);
				params.put("data", CommUtil.textEncryption(data));
				params.put("singe", CommUtil.md5Transact(data));
				// The dialog opened here is dismissed in onFinish.
				DefineApplication.getInstance().showLoadingDialog(getActivity(), "充值中，请稍后...");
				HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_CARD_RECHARGE, params, new ResponseListener() {
					@Override
					public void onSuccess(NetEntity entity) {
						super.onSuccess(entity);
						// The response body is decrypted, parsed, and its code compared as a
						// string.
						String recode = JSONObject.parseObject(CommUtil.textUnEncode(entity.content)).getString("code");
						String message = null;
						if ("0".equals(recode)) {
							message = "充值成功";
						} else if ("50000007".equals(recode)) {
							message = "非法请求";
						} else if ("100010001".equals(recode)) {
							message = "请求参数异常";
						} else if (String.valueOf(OperationCode.APP_NOT_FIND).equals(recode)) {
							message = "您的应用是未知来源，请下载合法的应用";
						} else if ("60000001".equals(recode)) {
							message = "您的充值卡输入有误，请确认后重新输入";
						} else if ("60000004".equals(recode)) {
							message = "您的充值卡已过期";
						} else if ("60000003".equals(recode)) {
							message = "您的充值卡已使用";
						} else if ("100010002".equals(recode)) {
							message = "您的账号已过期，请重新登陆";
						} else if ("60000005".equals(recode)) {
							message = "您已使用过该批次的充值卡，请联系客服";
						}
						// A code not listed above leaves message null when it is passed to the
						// tip.
						TipUtil.showBottomTip(message);

					}

					@Override
					public void onFailure(Throwable exception, String content) {
						super.onFailure(exception, content);
						TipUtil.showBottomTip("充值失败，请检查您的网络");
						LogUtil.w("充值失败 exception:" + exception.getMessage() + " content:" + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						DefineApplication.getInstance().dismisLoadingDialog();
					}
				});
			}
		}
	}

	void initView() {
		cardnumberborderview = findView(R.id.cardnumberborderview);
		cardpwdborderview = findView(R.id.cardpwdborderview);
		// Each border view holds its own child with id view_text, so searching inside each
		// container tells the two inputs apart.
		cardnumberEdittext = findView(cardnumberborderview, R.id.view_text);
		cardpwdEdittext = findView(cardpwdborderview, R.id.view_text);
		passwordvisibility = findView(cardpwdborderview, R.id.passwordvisibility);

		nextBtn = findViewSetClick(R.id.nextBtn, clickListener);

		// The toggle sits inside the password border view, so it is wired here directly instead of
		// through findViewSetClick, which searches rootView.
		passwordvisibility.setOnClickListener(clickListener);

		cardnumberEdittext.setDefHint("请输入充值卡卡号");
		cardpwdEdittext.setDefHint("请输入充值卡密码");
	}

	/**
	 * 切换充值卡密码的显示与隐藏
	 */
	void showPassword() {
		// The label text holds the state: while it reads the show string the password is revealed
		// and the label flips to hide; otherwise it is masked again.
		String s = passwordvisibility.getText().toString();
		if (s.equals(getResources().getString(R.string.showpassword))) {
			cardpwdEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordvisibility.setText(R.string.hidenpassword);
		} else {
			cardpwdEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordvisibility.setText(R.string.showpassword);
		}
	}

	/**
	 * Views are looked up and wired on the first resume, not in onCreateView.
	 */
	@Override
	protected void fristLoad() {
		initView();
	}
}
