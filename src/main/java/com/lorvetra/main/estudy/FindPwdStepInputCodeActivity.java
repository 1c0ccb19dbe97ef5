/*
 * Shows where the code was sent, lets the user type the code they received, and compares it
 * locally with intivecode. On a match it opens FindPwdStepInputPasswordActivity with data carrying
 * that intivecode. data and intivecode come from saved state or the intent, and are written back
 * in onSaveInstanceState. updateTime refreshes the tip text and runs a 60-second countdown that
 * keeps the resend text unclickable. Resend posts data to the same validate endpoint. On success
 * it replaces intivecode with the reply's message and restarts the countdown.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 验证输入验证码
 */
public class FindPwdStepInputCodeActivity extends BaseActivity{
	TitleView titleView = null;
	BottomBorderView yzmborderview = null;
	TextView yzmTextview = null;
	EditText yzmEdittext = null;
	TextView resend_yzm_textview = null;
	TextView send_yzm_tip_textview = null;
	Handler mainHandler = new Handler();
	String data = null;                         //向服务器注册信息的josn传递数据
	String intivecode = null;                   //手机或邮件收到的验证码
	View nextBtn = null;
	/**
	 * Each onTick decrements index before displaying it, so the first count shown is 58. The
	 * resend success handler resets it to 59 before restarting the timer.
	 */
	int index = 59;
	CountDownTimer countDownTimer = null;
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
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		
		// This count of 60 is only visible until the first tick rewrites the text.
		resend_yzm_textview.setText(MessageFormat.format(getResources().getString(R.string.resend_yzm_text), 60));
		resend_yzm_textview.setOnClickListener(clickListener);
		send_yzm_tip_textview.setOnClickListener(clickListener);
		nextBtn.setOnClickListener(clickListener);
		
		// Saved state is read first, so a recreated screen keeps a code received through resend
		// rather than the one from the original intent.
		if(savedInstanceState!=null){
			data = savedInstanceState.getString("data");
			intivecode = savedInstanceState.getString("intivecode");
		}else{
			data = getIntent().getStringExtra("data");
			intivecode = getIntent().getStringExtra("intivecode");
		}
		
		initView();
		updateTime();
	}
	
	 void updateTime(){
		// This placeholder stays in the tip if data cannot be parsed or read.
		String username = "*********";
		try {
			com.alibaba.fastjson.JSONObject datas = com.alibaba.fastjson.JSONObject.parseObject(data);
			username = datas.getString("username");
			//重新发送后保留新收到的验证码
			if(CommUtil.isEmpty(intivecode)){
				intivecode = datas.getString("intivecode");
			}
        } catch (Exception e) {
        	e.printStackTrace();
			LogUtil.w("获取找回验证码失败"+e.getMessage());
        }
		send_yzm_tip_textview.setText(MessageFormat.format(getResources().getString(R.string.send_yzm_tips), username));
		//倒计时
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// This has to run after onCreate's setOnClickListener, which makes the view clickable
		// again.
		resend_yzm_textview.setClickable(false);
		// The timer runs 60000 ms in total and ticks every 1000 ms.
		countDownTimer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				index--;
				resend_yzm_textview.setText(getResources().getString(R.string.resend_yzm_text)+"（"+index+"）");
			}
			
			@Override
			public void onFinish() {
				// The finished text drops the count suffix, and resend becomes available again.
				resend_yzm_textview.setText(R.string.resend_yzm_text);
				resend_yzm_textview.setClickable(true);
			}
		};
		countDownTimer.start();
	}
	
	void initView(){
		yzmborderview = findView(R.id.yzmborderview);
		yzmTextview = findView(yzmborderview,R.id.view_name);
		yzmEdittext = findView(yzmborderview,R.id.view_text);
		yzmTextview.setText("验证码");
		yzmEdittext.setHint("请输入验证码");
		yzmEdittext.setOnTouchListener(hideTipTouchListener);
		nextBtn.setOnTouchListener(hideTipTouchListener);
	}
	
	void submit(){
		String text = yzmEdittext.getText().toString();
		if(CommUtil.isEmpty(text)){
			TipUtil.showBottomTip("请输入验证码");
		}else{
			Log.e("TAG","------------ check input code");
			// This is an exact string match against intivecode. If intivecode is null, every
			// non-empty input is rejected.
			if(!text.equals(intivecode)){
				TipUtil.showBottomTip("验证码错误，请确认！");
			}else{
				//进入输入新密码页面
				Intent it = new Intent(this,FindPwdStepInputPasswordActivity.class);
				// data is reparsed into a new object, so the stored string keeps its original
				// intivecode while the next screen receives the current one.
				com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(data);
				obj.put("intivecode", intivecode);
				it.putExtra("data", obj.toJSONString());
				
				startActivity(it);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fires for touches that no child view consumes, hiding the tip and the soft keyboard.
		send_yzm_tip_textview.setVisibility(View.GONE);
		CommUtil.hideInputSoft(this);
		return super.onTouchEvent(event);
	}
	
	View.OnTouchListener hideTipTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			send_yzm_tip_textview.setVisibility(View.GONE);
			// Returning false lets the edit text and button still handle the touch normally.
			return false;
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.resend_yzm_textview:
				send_yzm_tip_textview.setVisibility(View.GONE);
				exe();
				break;
			case R.id.send_yzm_tip_textview:
				send_yzm_tip_textview.setVisibility(View.GONE);
				break;
			case R.id.nextBtn:
				submit();
				break;
			default:
				break;
			}
		}
	};
	
	void exe(){
		Map<String,Object> params = new HashMap<>();
		// The same payload is resent unchanged. A new code only updates the intivecode field, not
		// the intivecode stored inside data.
		params.put("data", CommUtil.textEncryption(data));
		DefineApplication.getInstance().showLoadingDialog(getActivity(),"发送中，请稍后...");
		
		String url = AppConfig.INTERFACE_FIND_PWD_VALIDATE;
		HttpUtil.postByAsyncBackground(url, params, new ResponseListener() {
			@Override
			public void onSuccess(NetEntity entity) {
				super.onSuccess(entity);
				try {
					String content = CommUtil.textUnEncode(entity.content);
					org.json.JSONObject json = new org.json.JSONObject(content);
					String recode = json.getString("code");
					String validateCode =json.getString("message");
					String message = null;
					if(SUCCESS.equals(recode)){
						if("2".equals(json.getString("message"))){
							message = "您的账号还未激活";
						}else if("3".equals(json.getString("message"))) {
							message = "您的账号已被禁用，请联系客服协";
						}else{
							// The state change is posted to mainHandler. index is reset so the
							// restarted countdown shows 58 first, just like the initial one.
							mainHandler.post(new Runnable() {
								
								@Override
								public void run() {
									index = 59;
									intivecode = validateCode;
									updateTime();
								}
							});
						}
					}else if(USER_NOT_FIND.equals(recode)){     //此邮箱或手机号码未被注册
						message = "未找到您的注册信息，请确认是否有误！";
					}else if(PARAM_IS_NULL.equals(recode)){
						message = "请求有误";
					}
					// Failure codes that are not matched above produce no tip.
					if(!CommUtil.isEmpty(message)){
						TipUtil.showBottomTip(message);
					}
				} catch (Exception e) {
					TipUtil.showBottomTip("发送异常");
					e.printStackTrace();
					LogUtil.w("发送码验证异常 exception:"+e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable exception, String content) {
				super.onFailure(exception, content);
				TipUtil.showBottomTip("发送失败，请检查您的网络");
				LogUtil.w("发送验证码失败 exception:"+exception.getMessage()+" content:"+content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DefineApplication.getInstance().dismisLoadingDialog();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks from updating views after the screen is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		Log.e("TAG","onDestroy.....");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empty values are skipped, so after restore a missing key reads back as null and
		// updateTime falls back to data.
		if(!CommUtil.isEmpty(data)){
			outState.putString("data", data);
		}
		if(!CommUtil.isEmpty(intivecode)){
			outState.putString("intivecode", intivecode);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键退出
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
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
