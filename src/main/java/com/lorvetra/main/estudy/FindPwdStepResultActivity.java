/*
 * The last step of password recovery. It shows the message extra, or a fixed default text when
 * that extra is empty. Its button returns to LoginActivity and closes this screen.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.util.CommUtil;
import com.view.TitleView;

//找回密码结果
public class FindPwdStepResultActivity extends BaseActivity {

	TitleView titleView = null;

	TextView resultTextview = null;

	View nextBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_step_result);

		titleView = findView(R.id.title_layout);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText(R.string.find_pwd_title);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

		resultTextview = findView(R.id.view_text);
		String message = getIntent().getStringExtra("message");
		// 服务器返回未知结果码时message为空
		resultTextview.setText(CommUtil.isEmpty(message) ? "未能确认密码设置结果，请尝试使用新密码登录" : message);

		nextBtn = findViewSetClick(R.id.nextBtn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回到登录界面，关闭其上的找回密码界面
				Intent it = new Intent(FindPwdStepResultActivity.this, LoginActivity.class);
				// CLEAR_TOP closes every activity above an existing LoginActivity in the task.
				// SINGLE_TOP reuses that LoginActivity instead of creating a new one. finish still
				// closes this screen when no LoginActivity was below it.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				finish();
			}
		});
	}
}
