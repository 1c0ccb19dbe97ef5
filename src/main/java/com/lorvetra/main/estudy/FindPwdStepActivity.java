/*
 * Collects an account name and a yzm the user types, checks the yzm against the code shown in
 * yzmTextview, then posts an encrypted JSON payload to the find-password validation endpoint.
 * onCreate sets up the title bar and calls initView, which shows a locally generated code and
 * wires the next button to exe. When the reply has a success code and a message other than "2" or
 * "3", that message replaces intivecode in the payload, and both are passed to
 * FindPwdStepInputCodeActivity. Other outcomes only show a bottom tip.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：输入账号和验证码
 */
public class FindPwdStepActivity extends BaseActivity{
	TitleView titleView = null;
	BottomBorderView usernameborderview = null;
	BottomBorderView yzmborderview = null;
	EditText usernameEdittext = null;
	EditText yzmEdittext = null;
	TextView yzmTextview = null;
	View nextBtn = null;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity; exe's callback uses it to start the next screen on that thread.
	 */
	Handler mainHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_step);
		
		titleView = findView(R.id.title_layout);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText(R.string.find_pwd_title);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		initView();
	}
	
	void initView(){
		usernameborderview = findView(R.id.phoneregusernameborderview);
		yzmborderview = findView(R.id.phoneregyzmborderview);
		usernameEdittext = findView(usernameborderview,R.id.view_text);
		yzmEdittext = findView(yzmborderview,R.id.view_text);
		yzmTextview = findView(yzmborderview,R.id.view_yzm);
		// The code is produced locally by CommUtil.getYZM, not fetched. The 【】 brackets are
		// stripped again in exe before comparing.
		yzmTextview.setText("【"+CommUtil.getYZM()+"】");
		
		nextBtn = findViewSetClick(R.id.nextBtn, clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nextBtn:
				exe();
				break;
			default:
				break;
			}
		}
	};
	
	void exe(){
		// When getIMEI(false) returns null, exe returns without showing any tip or sending a
		// request.
		String imei = CommUtil.getIMEI(false);
		if(imei!=null){
			String username = usernameEdittext.getText().toString();
			String yzm = yzmEdittext.getText().toString();
			if(CommUtil.isEmpty(username)){
				TipUtil.showBottomTip("请输入注册手机号或邮箱地址");
				return ;
			}
			if(CommUtil.isEmpty(yzm)){
				TipUtil.showBottomTip("请输入验证码");
				return ;
			}
			// For example, a label of "【1234】" matches typed input "1234". The comparison is an
			// exact string match, so extra spaces make it fail.
			if(!yzmTextview.getText().toString().replace("【", "").replace("】", "").equals(yzm)){
				TipUtil.showBottomTip("请输入正确的验证码");
				return ;
			}
			
			Map<String,Object> params = new HashMap<>();
			final com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
			object.put("username", username);
			object.put("imel", CommUtil.getIMEI(false));
			object.put("yzm", yzm);
			// At this point intivecode is the bracketed label text. It is replaced by the server's
			// message before the payload goes to the next screen.
			object.put("intivecode", yzmTextview.getText());
			object.put("appname", getResources().getString(R.string.app_name));
			object.put("appId","YOUR_APP_ID");
			
			// Only the encrypted JSON string is sent, under the single "data" key.
			params.put("data", CommUtil.textEncryption(object.toJSONString()));
			DefineApplication.getInstance().showLoadingDialog(getActivity(),"验证中，请稍后...");
			
			String url = AppConfig.INTERFACE_FIND_PWD_VALIDATE;
			HttpUtil.postByAsyncBackground(url, params, new ResponseListener() {
				@Override
				public void onSuccess(NetEntity entity) {
					super.onSuccess(entity);
					try {
						Log.e("TAG","content:"+entity.content);
						String content = CommUtil.textUnEncode(entity.content);
						org.json.JSONObject json = new org.json.JSONObject(content);
						// getString throws if "code" or "message" is absent, which lands in the
						// catch and shows the 验证异常 tip.
						String recode = json.getString("code");
						String validataCode =json.getString("message");
						String message = null;
						if(SUCCESS.equals(recode)){
							// On success, "message" doubles as a status. "2" and "3" are account
							// states, and any other value is taken as the code to forward.
							if("2".equals(validataCode)){
								message = "您的账号还未激活";
							}else if("3".equals(validataCode)) {
								message = "您的账号已被禁用，请联系客服协";
							}else{
								// Navigation is posted to mainHandler instead of running directly
								// inside the network callback.
								mainHandler.post(new Runnable() {
									
									@Override
									public void run() {
										object.put("intivecode", validataCode);
										Intent it = new Intent(FindPwdStepActivity.this, FindPwdStepInputCodeActivity.class);
										it.putExtra("data", object.toJSONString());
										it.putExtra("intivecode", validataCode);
										CommUtil.startActivity(it, FindPwdStepActivity.this);
									}
								});
							}
						}else if(USER_NOT_FIND.equals(recode)){     //此邮箱或手机号码未被注册
							message = "未找到您的注册信息，请确认是否有误！";
						}else if(PARAM_IS_NULL.equals(recode)){
							message = "请求有误";
						}else if("200010005".equals(recode)){     //当天请求验证码次数过多
							message = "您当日请求验证码次数过多";
						}else if("200010005".equals(recode)){     //当天请求验证码次数过多
							message = "您当日请求验证码次数过多";
						}
						// message stays null on the forwarding path and for unmatched codes, so no
						// tip is shown then.
						if(!CommUtil.isEmpty(message)){
							TipUtil.showBottomTip(message);
						}
					} catch (Exception e) {
						TipUtil.showBottomTip("验证异常");
						e.printStackTrace();
						LogUtil.w("找回密码验证异常 exception:"+e.getMessage());
					}
				}

				@Override
				public void onFailure(Throwable exception, String content) {
					super.onFailure(exception, content);
					TipUtil.showBottomTip("验证失败，请检查您的网络");
					LogUtil.w("找回密码验证 exception:"+exception.getMessage()+" content:"+content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Closes the dialog opened before the request, on success and on failure
					// alike.
					DefineApplication.getInstance().dismisLoadingDialog();
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("TAG","onDestroy.....");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键退出
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back finishes this screen directly, and the event is reported as unhandled by
			// returning false.
			finish();
		}
		return false;
	}
}
