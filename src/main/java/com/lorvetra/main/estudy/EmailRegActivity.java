/*
 * Registers an account by email: reg checks the address and a password of at least six characters,
 * then posts them with the device code to the email-registration interface behind a loading
 * dialog. The response's code field picks the tip shown. On success the returned uid and the email
 * are stored through DBManager with an empty password, and the activity finishes with RESULT_OK.
 * The click listener also toggles password masking, opens the user agreement in WebActivity, and
 * hands over to phone registration.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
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
import com.view.BottomBorderView;
import com.view.HintEditText;
import com.view.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邮箱注册
 *
 */
public class EmailRegActivity extends BaseActivity {
    TitleView titleView = null;
    /**
     * 用户名
     */
    HintEditText usernameEdittext = null;
    EditText passwordEdittext = null;
    EditText yzmEdittext = null;
    TextView getYzmTextview = null;

    BottomBorderView phoneregusernameborderview = null;
    BottomBorderView phoneregpasswordborderview = null;


    View nextBtn = null;
    TextView tyxyBtn = null;
    TextView syyxzcBtn = null;

    /**
     * Its label text doubles as the visibility state read by showPassword.
     */
    TextView passwordvisibility = null;//显示密码与隐藏密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_reg);
        titleView = findView(R.id.title_layout);
        titleView.hideRightImageBtn();
        titleView.hideCenterImageBtn();
        titleView.setTitleText(R.string.email_reg_title);
        titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

        //初始化
        initView();

    }

    void initView() {
        phoneregusernameborderview = findView(R.id.phoneregusernameborderview);
        phoneregpasswordborderview = findView(R.id.phoneregpasswordborderview);


        // Both edit fields are the view_text child looked up inside their own BottomBorderView, so
        // the same id resolves to two different views.
        usernameEdittext = findView(phoneregusernameborderview, R.id.view_text);
        passwordEdittext = findView(phoneregpasswordborderview, R.id.view_text);
        // The visibility toggle is looked up inside the password border view.
        passwordvisibility = findView(phoneregpasswordborderview, R.id.passwordvisibility);
        nextBtn = findViewSetClick(R.id.nextBtn, clickListener);
        tyxyBtn = (TextView) findViewSetClick(R.id.tyxyBtn, clickListener);
        syyxzcBtn = (TextView) findViewSetClick(R.id.syyxzcBtn, clickListener);



        passwordvisibility.setOnClickListener(clickListener);



        // The agreement string is parsed as HTML so its markup renders styled.
        tyxyBtn.setText(Html.fromHtml(getString(R.string.click_tyxieyi)));
        usernameEdittext.setDefHint("请输入你的常用邮箱");
    }

    /**
     * 密码明文和密文的替换
     */
    void showPassword() {
        // Reads the current label: if it offers to show, the password is revealed with
        // HideReturnsTransformationMethod and the label flips to hide; otherwise masking is
        // restored and the label flips back. This relies on the label always holding one of the
        // two strings.
        String passoWord = passwordvisibility.getText().toString();
        if (passoWord.equals(getResources().getString(R.string.showpassword))) {
            passwordEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordvisibility.setText(R.string.hidenpassword);
        } else {
            passwordEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordvisibility.setText(R.string.showpassword);
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {

                case R.id.nextBtn:
                    reg();
                    break;
                case R.id.tyxyBtn:
                    // Opens the user agreement URL in WebActivity with a fixed title.
                    intent = new Intent(EmailRegActivity.this, WebActivity.class);
                    intent.putExtra("url", AppConfig.YHXY);
                    intent.putExtra("title", "用户协议");
                    CommUtil.startActivity(intent, EmailRegActivity.this);
                    break;
                case R.id.syyxzcBtn:
                    // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to
                    // PhoneRegActivity, so a result it sets reaches the caller that started email
                    // registration; this activity then finishes.
                    CommUtil.startActivity(new Intent(EmailRegActivity.this, PhoneRegActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT), EmailRegActivity.this);
                    finish();
                    break;
                case R.id.passwordvisibility://显示密码
                    showPassword();
                    break;
                case R.id.getyzmtextview:
                    showPassword();
                    break;
            }
        }

    };


    /**
     * 注册
     */
    void reg() {

        // When no device code is available, nothing is sent and no tip is shown.
        String fuselageCode = CommUtil.getIMEI(true);
        if (fuselageCode != null) {
            final String username = usernameEdittext.getText().toString();
            final String password = passwordEdittext.getText().toString();

            // Checks run in order and stop at the first failure: empty, bad format, then length;
            // e.g. "abc12" (5 characters) gets the six-character tip.
            if (CommUtil.isEmpty(username)) {
                TipUtil.showBottomTip("请输入邮箱");
                return;
            }
            if (!CommUtil.emailFormat(username)) {
                TipUtil.showBottomTip("请输入正确的邮箱");
                return;
            }

            if (CommUtil.isEmpty(password) || password.length() < 6) {
                TipUtil.showBottomTip("请输入长度不小于6位字符的密码");
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            // The password is sent only in the form returned by textEncryption; the email goes as
            // entered.
            params.put("password", CommUtil.textEncryption(password));
            params.put("email", username);
            params.put("fuselageCode", fuselageCode);
            params.put("appId", "YOUR_APP_ID");
            String httpUrl = AppConfig.INTERFACE_EMAIL_REG;
            /******************************************** 提示加载 **********************************************/
            DefineApplication.getInstance().showLoadingDialog(getActivity(), "注册中，请稍后...");
            HttpUtil.postByAsyncBackgroundWithoutJson(httpUrl, params, new ResponseListener() {
                public void onSuccess(NetEntity netEntity) {
                    super.onSuccess(netEntity);
                    try {
                        String message = null;
                        JSONObject jsonObj = netEntity.jsonObject;
                        String recode = jsonObj.getString("code");
                        // Any code not matched below shows its raw value, e.g. "注册失败[500]".
                        if (SUCCESS.equals(recode)) {
                            message = "注册成功";
                            Map<String, Object> doObj = new HashMap<String, Object>();
                            // The new user id is read from the response's message field.
                            doObj.put("uid", jsonObj.get("message"));
                            doObj.put("username", username);
                            // The local record keeps the uid and email only.
                            doObj.put("password", "");//密码不保存在本地
                            DBManager.getInstance().insertUser(doObj);

                            // RESULT_OK tells the caller, or the activity whose result was
                            // forwarded here, that registration succeeded.
                            setResult(RESULT_OK);
                            finish();
                        } else if (PASS_NULL.equals(recode)) {
                            message = "密码为空";
                        } else if (EMAIL_NULL.equals(recode)) {
                            message = "账号为空";
                        } else if (EMAIL_EXIST.equals(recode)) {
                            message = "邮箱已被使用";
                        } else if (EMAIL_ERROR.equals(recode)) {
                            message = "邮箱格式错误";
                        } else {
                            message = "注册失败[" + recode + "]";
                        }




                        TipUtil.showBottomTip(message);
                    } catch (Exception e) {
                        // Any exception while reading the response or saving the user ends here
                        // with the save-login tip.
                        e.printStackTrace();
                        TipUtil.showBottomTip("保存登陆信息失败");
                        LogUtil.w("注册异常 exception:" + e.getMessage());
                    }
                }

                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    TipUtil.showBottomTip("注册失败，请检查您的网络");
                    LogUtil.w("注册失败 exception:" + error.getMessage() + " content:" + content);
                }

                ;

                public void onFinish() {
                    super.onFinish();
                    /******************************************** 停止加载 **********************************************/
                    DefineApplication.getInstance().dismisLoadingDialog();
                }

            });
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "onDestroy.....");
    }

    public void onResume() {
        super.onResume();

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
