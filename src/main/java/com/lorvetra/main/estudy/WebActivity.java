/*
 * Shows the page from the intent's url extra in an HTML5WebView placed inside weblayout. The title
 * extra goes into the title bar when it is not empty. handler receives an AppCallback from the web
 * view and passes it to CommUtil.requestWriteSdPermis. On destroy the layout is emptied and the
 * web view is destroyed.
 */
package com.lorvetra.main.estudy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.comm.AppCallback;
import com.util.CommUtil;
import com.view.HTML5WebView;
import com.view.TitleView;

/**
 * H5页面：标题栏 + HTML5WebView，加载extra中的url，标题取extra中的title
 */
public class WebActivity extends BaseActivity {

	LinearLayout weblayout = null;
	HTML5WebView webview = null;
	String url = null;
	String title = null;
	TitleView titleView = null;

	/** 页面下载链接缺少存储权限时，HTML5WebView发来权限获取后的回调 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must hold an AppCallback; any other type makes the cast throw.
			CommUtil.requestWriteSdPermis(true, (AppCallback)msg.obj, true);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		weblayout = findView(R.id.weblayout);
		// Removes anything the layout file put here, so the web view's layout is the only child.
		weblayout.removeAllViews();
		webview = new HTML5WebView(this, true, null, handler);
		View view = webview.getLayout();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		this.weblayout.addView(view);
		titleView = findView(R.id.title_layout);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		loadPage();
	}

	/**
	 * 加载页面
	 */
	protected void loadPage() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// An empty or missing title leaves the TitleView's existing text.
		if(!CommUtil.isEmpty(title)){
			titleView.setTitleText(title);
		}
		// url is passed as read. A missing extra gives null.
		webview.loadUrl(url);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The web view's layout is detached from the window before the web view is destroyed.
		weblayout.removeAllViews();
		webview.destroy();
	}
}
