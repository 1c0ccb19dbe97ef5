/*
 * Validates an email and password, then posts a registration request with the encrypted password
 * and the device IMEI. A loading dialog stays up until the request finishes. On a success code,
 * the returned uid and the username are stored locally with an empty password. Every other server
 * code is mapped to a bottom tip. Only the next button's click is handled, and it starts reg.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.db.DBManager;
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
 * 忘记密码
 *
 */
public class UnNetActivity extends BaseActivity {
	TitleView titleView = null;
	EditText usernameEdittext = null;
	EditText passwordEdittext = null;
	EditText yzmEdittext = null;
	TextView getYzmTextview = null;
	
	
	View.OnClickListener clickListener = new View.OnClickListener(){
		// Only nextBtn is handled here; any other id is ignored.
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.nextBtn:
				reg();
				break;
			}
		}
	};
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
		
	}
    //注册事件
	void reg(){
		String  devId  = CommUtil.getIMEI(false);
		// A null device id ends registration silently, with no tip shown.
		if(devId == null){//获取本机标识码失败
			return;
		}
		final String username = usernameEdittext.getText().toString();
		final String password = passwordEdittext.getText().toString();
		if(CommUtil.isEmpty(username)){
			TipUtil.showBottomTip("请输入邮箱");
			return;
		}
		if(!CommUtil.emailFormat(username)){
			TipUtil.showBottomTip("请输入正确的邮箱");
			return;
		}
		if(CommUtil.isEmpty(password) || password.length()<6){
			TipUtil.showBottomTip("请输入长度不小于6位字符的密码");
			return;
		}
		Map<String,String> map = new HashMap<String,String>();
        // The password is sent only after CommUtil.textEncryption, and the IMEI is read again for
        // fuselageCode.
        map.put("password", CommUtil.textEncryption(password));
        map.put("email", username);
        map.put("fuselageCode", CommUtil.getIMEI(false));
        // The dialog is closed in onFinish below.
        DefineApplication.getInstance().showLoadingDialog(this.getActivity(), "注册中，请稍后...");
        HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_USER_REG,map, new ResponseListener(){
            @Override
            public void onSuccess(NetEntity entity) {
                 super.onSuccess(entity);
                 try {
                	 	String message = null;
                	    JSONObject json = entity.jsonObject;
                	    // The response's code field is compared as a string with the status
                	    // constants. A missing code throws and lands in the catch block.
                	    String recode = json.getString("code");
                	    if(SUCCESS.equals(recode)){
                	    	 Map<String,Object> map = new HashMap<String,Object>();
                	    	   // On success the server's message field is stored as the uid.
                	    	   map.put("uid",json.getString("message"));
							 map.put("username",username);
                	    	   // An empty password is stored, so the local record holds only the
                	    	   // uid and username.
                	    	   map.put("password","");//密码不保存在本地
                	    	   DBManager.getInstance().insertUser(map);//保存用户登录信息
                	    	   message = "注册成功";
                	    }else if(PASS_NULL.equals(recode)){
                	    	   message = "密码为空";
                	    }else if(EMAIL_NULL.equals(recode)){
                	    	   message = "账号为空";
                	    }else if(EMAIL_EXIST.equals(recode)){
                	    	   message = "邮箱已被使用";
                	    }else if(EMAIL_ERROR.equals(recode)){
                	    	   message = "邮箱格式错误";
                	    }else{
                	    	   // An unknown code is shown in brackets, for example "注册失败[500]".
                	    	   message = "注册失败[" + recode + "]";
                	    }
                	    TipUtil.showBottomTip(message);
                } catch (Exception e) {
                 	e.printStackTrace();
                    TipUtil.showBottomTip("保存登陆信息失败");
                    LogUtil.w("注册异常 exception:" + e.getMessage());
                }
            }
            @Override
            public void onFailure(Throwable exception,String content) {
            	super.onFailure(exception, content);
                // Network failures show one generic tip and log both the exception message and the
                // response content.
                TipUtil.showBottomTip("注册失败，请检查您的网络");
                LogUtil.w("注册失败 exception:" + exception.getMessage()+" content:" + content);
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
