/*
 * Shows the login form and, after checking that both fields are filled, posts the name and
 * password to the login interface. On a success code it stores the returned user id and the
 * username in the local database, sets the JPush alias to the username, returns reqCode as the
 * result and finishes. reqCode is read from the saved state when there is one, else from the
 * launching Intent, and is -1 when absent. Registration is started for a result, and a RESULT_OK
 * coming back from any child activity ends this screen the same way a login does. The password
 * field's visibility is toggled by comparing the toggle's label with a string resource.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.db.DBManager;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.BottomBorderView;
import com.view.HintEditText;
import com.view.TitleView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	
	TitleView titleView = null;
	
	EditText usernameEdittext = null;
	HintEditText passwordEdittext = null;
	BottomBorderView usernameborderview = null;
	BottomBorderView passwordborderview = null;
	
	View loginBtn = null;
	View regBtn = null;
	View wjmmBtn = null;
	
	TextView passwordvisibility = null;
	
	/**
	 * Sent back to the caller as the result code in both success paths; the initial 1 is always
	 * overwritten in onCreate.
	 */
	private int reqCode = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		titleView = findView(R.id.title_layout);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText(R.string.login_title);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		
		if(savedInstanceState!=null){
			reqCode = savedInstanceState.getInt("reqCode", -1);
		}else{
			reqCode = getIntent().getIntExtra("reqCode", -1);
		}
		// Must run after setContentView, because every lookup in intiView searches the inflated
		// layout.
		intiView();
	}
	
	void intiView(){
		
		usernameborderview = findView(R.id.usernameborderview);
		passwordborderview = findView(R.id.passwordborderview);
		
		// Both inputs use the id view_text, so each is looked up inside its own border view rather
		// than across the whole activity.
		usernameEdittext = findView(usernameborderview, R.id.view_text);
		passwordEdittext = findView(passwordborderview, R.id.view_text);
		passwordvisibility = findView(passwordborderview,R.id.passwordvisibility);
		loginBtn = findViewSetClick(R.id.loginBtn, clickListener);
		regBtn = findViewSetClick(R.id.regBtn, clickListener);
		wjmmBtn = findViewSetClick(R.id.wjmmBtn, clickListener);
		
		passwordvisibility.setOnClickListener(clickListener);
		
		passwordEdittext.setDefHint("请输入您的登陆密码");
	}
	
	/**
	 * The label names the action the next tap will perform. If it reads the showpassword string,
	 * the text is revealed and the label becomes hidenpassword; any other label masks the text and
	 * restores showpassword.
	 */
	void showPassword(){
		String text = passwordvisibility.getText().toString();
		if(text.equals(getResources().getString(R.string.showpassword))){
			passwordEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordvisibility.setText(R.string.hidenpassword);
		}else{
			passwordEdittext.setTransformationMethod (PasswordTransformationMethod.getInstance());
			passwordvisibility.setText(R.string.showpassword);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("TAG", "onDestroy.....");
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Shared by the register, login and wjmm buttons and the visibility toggle; it dispatches on
	 * the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regBtn:
				// onActivityResult checks only the result code, so the request code 1 is not used
				// to tell children apart.
				startActivityForResult(new Intent(LoginActivity.this,PhoneRegActivity.class), 1);
				break;
			case R.id.loginBtn:
				login();
					break;
			case R.id.wjmmBtn:
				CommUtil.startActivity(new Intent( LoginActivity.this, FindPwdStepActivity.class), LoginActivity.this);
				break;
			case R.id.passwordvisibility:
				showPassword();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Both fields are read as typed, with no trimming. The name is checked first, so when both are
	 * empty only the name tip appears.
	 */
	void login(){
		final String name = usernameEdittext.getText().toString();
		final String pass = passwordEdittext.getText().toString();
		if( CommUtil.isEmpty(name)){
			TipUtil.showBottomTip("请输入您的手机或邮箱地址");
			return;
		}else if(CommUtil.isEmpty(pass)){
			TipUtil.showBottomTip("请输入您的密码");
			return;
		}else{
			// The loading dialog shown here is dismissed in onFinish.
			DefineApplication.getInstance().showLoadingDialog(getActivity(), "");
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", name);
			params.put("pass", pass);
			HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_LOGIN,params, new ResponseListener() {
				@Override
				public void onSuccess(NetEntity entity) {
					super.onSuccess(entity);
					JSONObject json = entity.jsonObject;
					try {
						String code = json.getString("code");
						if(SUCCESS.equals(code)){
							Log.e("TAG", "UID"+json.getString("userId"));
							Map<String, String> map = new HashMap<String, String>();
							map.put("uid", json.getString("userId"));
							map.put("username", name);
							// insertUser receives only uid, username and an empty password value.
							map.put("password", "");//密码不保存在本地
							
							DBManager.getInstance().insertUser(map);
							// The result is reqCode rather than RESULT_OK, so the caller sees the
							// same code it passed in.
							LoginActivity.this.setResult(reqCode);
							// The alias callback ignores its outcome, and finish runs straight
							// after the call without waiting for it.
							JPushInterface.setAlias(getApplicationContext(), name, new TagAliasCallback() {
								
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
									
								}
							});
							finish();
						}else{
							// On any other code the server's message is shown and the screen stays
							// open so the user can retry.
							TipUtil.showBottomTip(json.getString("message"));
							return;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						TipUtil.showBottomTip("保存登陆信息失败");
						LogUtil.w("保存登陆信息失败"+e.getMessage());
					}
				};
				
				@Override
				public void onFailure(Throwable exception, String content) {
					super.onFailure(exception, content);
					TipUtil.showBottomTip("登陆失败");
					LogUtil.w("onFailure exception :"+exception.getMessage()+" content:"+content);
				};
				@Override
				public void onFinish() {
					super.onFinish();
					DefineApplication.getInstance().dismisLoadingDialog();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功：与登录成功一样返回
		if (resultCode == RESULT_OK) {
			setResult(reqCode);
			JPushInterface.setAlias(getApplicationContext(), DBManager.getInstance().queryCurrUser().getUsername(), null);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
