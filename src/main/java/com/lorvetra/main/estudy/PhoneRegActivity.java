/*
 * Registers a new account by phone number in two steps. Tapping the code button runs exe, which
 * posts the phone number to the send-code endpoint. On a SUCCESS reply it keeps the returned code
 * in intivecode and starts a countdown that locks the button. reg then checks the agreement toggle
 * and the form, and compares the typed code with intivecode locally. It then posts the encrypted
 * form and, on success, stores the returned uid and the username in the local database and closes
 * with RESULT_OK. reg cannot pass until exe has succeeded, because an empty intivecode is
 * rejected.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.db.DBManager;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.MobileFormat;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.BottomBorderView;
import com.view.HintEditText;
import com.view.TitleView;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 手机注册类
 */
public class PhoneRegActivity extends BaseActivity{
	TitleView titleView =null;

	HintEditText usernameEdittext = null;// 帐号
	EditText passwordEdittext = null;// 密码
	EditText yzmEdittext = null;//验证码

	TextView getYzmTextview=null;

	BottomBorderView phoneregusernameborderview=null;
	BottomBorderView phoneregyzmborderview=null;
	BottomBorderView phoneregpasswordborderview=null;

	View  nextBtn=null;

	TextView tyxyBtn=null;
	TextView tyysxyBtn=null;
	TextView syyxzcBtn=null;
	
	TextView passwordvisibility=null;

	/**
	 * Null until a send-code request returns SUCCESS; reg compares the typed code against this
	 * value, not against the server.
	 */
	String  intivecode=null;//接口返回的验证码在这个字段里面

	View tyxx_imageview=null;

	/**
	 * Seconds shown on the resend label; it is reset to 59 on each new countdown and lowered by
	 * one per tick.
	 */
	int index=59;

	/**
	 * Kept so onDestroy can cancel the most recent countdown.
	 */
	CountDownTimer countDownTimer=null;

	Handler mainHandler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_reg);
		titleView=findView(R.id.title_layout);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText(R.string.phone_reg_title);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		initView();
	}

	/**
	 * The label text comes from index, not from the remaining milliseconds, so index is
	 * decremented before formatting and the first label shows 58. onFinish restores the resend
	 * text and makes the button clickable again.
	 */
	void updateGetYZMBtn(){
		index=59;
		countDownTimer=new  CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long arg0) {
				index--;
				getYzmTextview.setClickable(false);

				getYzmTextview.setText(MessageFormat.format(getResources().getString(R.string.resend_yzm_djs_text),index ));


			}

			@Override
			public void onFinish() {
				getYzmTextview.setText(R.string.resend_yzm_text);
				getYzmTextview.setClickable(true);

			}

		};
		countDownTimer.start();
	}
	void  exe(){
		// If this returns null the method returns without any tip, so the tap appears to do
		// nothing.
		final String imel=CommUtil.getIMEI(false);
		if(imel!=null) {
			final String phone=usernameEdittext.getText().toString();
			final String yzm=yzmEdittext.getText().toString();
			//获取注册验证码
            if(CommUtil.isEmpty(phone)){
                TipUtil.showBottomTip("请输入注册手机号");
            }else if(!CommUtil.isPhone(phone)){
            	TipUtil.showBottomTip("请输入正确的手机号码");
            }else{
		    	// All fields go into one JSON object that is encrypted and sent as the single
		    	// "data" parameter. The "yzm" field holds whatever is typed, which may be empty at
		    	// this stage.
		    	Map params=new HashMap();
		    	JSONObject object=new JSONObject();
				object.put("username", phone);
		    	object.put("imel", CommUtil.getIMEI(false));
		    	object.put("yzm",yzm);
		    	object.put("appname", getResources().getString(R.string.app_name) );//应用名称
		    	object.put("appId", "YOUR_APP_ID");//应用唯一标示
		    	object.put("fuselageCode", CommUtil.getIMEI(true));//手机串号
		    	String data=object.toJSONString();
		    	params.put("data", CommUtil.textEncryption(data));
                Log.e("TAG", CommUtil.textEncryption(data));
		    	// The dialog opened here is closed in the listener's onFinish.
		    	DefineApplication.getInstance().showLoadingDialog(getActivity(), "发送中，请稍后...");
                HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_PHONE_REG_SENDVALIDATE, params, new ResponseListener(){
                	@Override
                	public void onSuccess(NetEntity entity) {
                		super.onSuccess(entity);
                		try {
							String message = null;
							// The reply body is decrypted with CommUtil.textUnEncode before
							// parsing; a reply that does not decrypt or lacks "code" ends in the
							// catch below.
							org.json.JSONObject json= new org.json.JSONObject(CommUtil.textUnEncode(entity.content));
                		    String recode=json.getString("code");//获取code错误码
                            Log.e("TAG", "code:" + recode);
                			
                			// The code needed by reg arrives in the "message" field. Codes not
                			// listed here leave message null, so no tip is shown for them.
                			if(SUCCESS.equals(recode)){
                				//验证码已发送，开始倒计时
                				intivecode=json.getString("message");
								updateGetYZMBtn();

							}
                			else if(PARAM_IS_NULL.equals(recode)){
                				//请求有误
                				message="请求有误";
                			}else if("100010014".equals(recode)){
                				//您的手机号已被使用
                				message="您的手机号已被使用";
                			}
                			else if("100010015".equals(recode)){
                				//您的手机号格式有误
                				message="您的手机号格式有误";
                			}
                			
                			if(!CommUtil.isEmpty(message)){
                				//提示
                				TipUtil.showBottomTip(message);
                			}

						}catch(Exception ex){
							TipUtil.showBottomTip("验证异常");
							ex.printStackTrace();
							LogUtil.w("手机注册验证异常 exception:"+ex.getMessage());
						}
                	}
                	@Override
                	public void onFailure(Throwable exception, String content) {
                		super.onFailure(exception, content);
                		//！提示网络
						TipUtil.showBottomTip("验证失败，请检查您的网络");
                		LogUtil.w("找回密码验证 exception:"+exception.getMessage()+ " content:"+content);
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
	/**
	 * Each BottomBorderView holds its own child with id view_text, so the lookups are scoped to
	 * the container to tell the phone, code and password fields apart.
	 */
	void initView(){
		phoneregusernameborderview=findView(R.id.phoneregusernameborderview);
		phoneregyzmborderview=findView(R.id.phoneregyzmborderview);
		phoneregpasswordborderview=findView(R.id.phoneregpasswordborderview);

		usernameEdittext=findView(phoneregusernameborderview,R.id.view_text);
		yzmEdittext=findView(phoneregyzmborderview,R.id.view_text);
		getYzmTextview=findView(phoneregyzmborderview,R.id.getyzmtextview);

		passwordEdittext=findView(phoneregpasswordborderview,R.id.view_text);
		passwordvisibility=findView(phoneregpasswordborderview,R.id.passwordvisibility);
		tyxx_imageview=findView(phoneregpasswordborderview,R.id.tyxx_imageview);

		nextBtn=findViewSetClick(R.id.nextBtn, clickListener);
		tyxyBtn=(TextView)findViewSetClick(R.id.tyxyBtn, clickListener);
		tyysxyBtn=(TextView)findViewSetClick(R.id.tyysxyBtn, clickListener);
		syyxzcBtn=(TextView)findViewSetClick(R.id.syyxzcBtn, clickListener);
		tyxx_imageview=findViewSetClick(R.id.tyxx_imageview, clickListener);
		passwordvisibility.setOnClickListener(clickListener);
		getYzmTextview.setOnClickListener(clickListener);

		// The agreement strings contain HTML markup, so they are parsed before being shown.
		tyxyBtn.setText(Html.fromHtml(getString(R.string.click_tyxieyi)));
		tyysxyBtn.setText(Html.fromHtml(getString(R.string.click_tyyhxy)));

		usernameEdittext.setDefHint(R.string.input_phone_hint_text);

	}
	//显示密码
	void showPassword(){
		String text=passwordvisibility.getText().toString();
		if(text.equals(getResources().getString(R.string.showpassword))){
			passwordEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordvisibility.setText(R.string.hidenpassword);
		}else{
			passwordEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordvisibility.setText(R.string.showpassword);
		}
	}

	//注册动作
	void  reg(){
			// The agreement toggle is checked first, so no other error is reported until it is
			// selected.
			if(!tyxx_imageview.isSelected()){
				TipUtil.showBottomTip("请先同意《用户协议》和《隐私协议》");
			}else{
				final String imel=CommUtil.getIMEI(false);
				if(imel!=null) {
					final String username = usernameEdittext.getText().toString();
					final String password = passwordEdittext.getText().toString();
					final String yzm=yzmEdittext.getText().toString();
					if(CommUtil.isEmpty(username)){
						TipUtil.showBottomTip("请输入手机号");
					}else{

						// Phone validation here uses MobileFormat, while exe uses
						// CommUtil.isPhone; a number must satisfy both to get through both steps.
						MobileFormat m=new MobileFormat(username);
						if(!m.isLawful()){
							TipUtil.showBottomTip("请输入正确手机号");
						}else if(CommUtil.isEmpty(yzm)||CommUtil.isEmpty(intivecode)){
							TipUtil.showBottomTip("请输入手机验证码");
						}else if(!yzm.equals(intivecode)){
							TipUtil.showBottomTip("请输入正确的验证码");
						}
						else if(CommUtil.isEmpty(password)||password.length()<6){
							TipUtil.showBottomTip("请输入长度不小于6位字符的密码");
						}
						else{
							Map params=new HashMap();
							JSONObject object=new JSONObject();
							object.put("username",username );
							object.put("password",password );
							object.put("imel", CommUtil.getIMEI(false));
							object.put("yzm",yzm);
							object.put("appname", getResources().getString(R.string.app_name) );//应用名称
							object.put("appId", "YOUR_APP_ID");//应用唯一标示
							object.put("fuselageCode", CommUtil.getIMEI(true));
							params.put("data", CommUtil.textEncryption(object.toJSONString()));
							DefineApplication.getInstance().showLoadingDialog(getActivity(), "注册中，请稍后...");
							// This variant is called WithoutJson, yet the reply is read from
							// entity.jsonObject rather than decrypted from content as in exe.
							HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_PHONE_REG, params, new ResponseListener(){
								@Override
								public void onSuccess(NetEntity entity) {
									super.onSuccess(entity);
									try{
										String message=null;
										org.json.JSONObject json=entity.jsonObject;
										String recode=json.getString("code");//获取code错误码
										// On SUCCESS the server returns the new user id in
										// "message". The local record gets an empty password, so a
										// later login must prompt for it.
										if(SUCCESS.equals(recode)){
											//恭喜您注册成功........
                                            message="注册成功";
                                            Map map=new HashMap();
                                            map.put("uid", json.get("message"));
                                            map.put("username", username);
                                            map.put("password", "");//密码不保存在本地
                                            DBManager.getInstance().insertUser(map);
                                            
											// The tip below still runs after finish(); setResult
											// lets the caller detect a completed registration.
											setResult(RESULT_OK);
											finish();
										}else if(PASS_NULL.equals(recode)){
											//密码为空
											message="密码为空";
										}else if("100010012".equals(recode)){
											//账号为空
											message="账号为空";
										}
										else if("100010014".equals(recode)){
											//手机已被使用
											message="手机号码已被使用";
										}else if("100010015".equals(recode)){
											//手机号码格式有误
											message="手机号码格式错误";
										}else{
											// Any code not matched above is shown with its raw
											// value, e.g. "注册失败[100010099]".
											message="注册失败["+recode+"]";
										}
										TipUtil.showBottomTip(message);
									}catch (Exception ex){
										ex.printStackTrace();
										TipUtil.showBottomTip("保存登陆信息失败");
										LogUtil.w("注册异常 exception:"+ex.getMessage());
									}
								}
								@Override
								public void onFailure(Throwable exception, String content) {
									super.onFailure(exception, content);
									//！提示网络
									TipUtil.showBottomTip("注册失败，请检查您的网络");
									LogUtil.w("注册失败 exception:"+exception.getMessage()+ " content:"+content);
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
			}
	}
	/**
	 * One listener serves every clickable view; it dispatches on the view id.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it=null;
			switch (v.getId()) {
			case R.id.nextBtn:
				reg();
				break;
			case R.id.tyxyBtn://用户协议
                it=new Intent(PhoneRegActivity.this,WebActivity.class);
                it.putExtra("url", AppConfig.YHXY);
                it.putExtra("title", "用户协议");
                CommUtil.startActivity(it, PhoneRegActivity.this);
                 break;
			case R.id.tyysxyBtn://隐私协议
                it=new Intent(PhoneRegActivity.this,WebActivity.class);
                it.putExtra("url", AppConfig.YSXY);
                it.putExtra("title", "用户隐私协议");
                CommUtil.startActivity(it, PhoneRegActivity.this);
				break;
            case R.id.tyxx_imageview:
                // Flips the selected state that reg reads as agreement to the terms.
                tyxx_imageview.setSelected(!tyxx_imageview.isSelected());
                break;
			case R.id.passwordvisibility://显示密码
				showPassword();
		        break;
			case R.id.getyzmtextview:
			    exe();
			    break;
			case R.id.syyxzcBtn://邮箱注册
				// FLAG_ACTIVITY_FORWARD_RESULT passes the email screen's result to whoever started
				// this screen. Finishing here removes this screen from the stack.
				CommUtil.startActivity(new Intent(PhoneRegActivity.this, EmailRegActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT), PhoneRegActivity.this);
				finish();
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so its callbacks do not update views of a destroyed activity.
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		Log.e("TAG", "onDestroy.....");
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

}
