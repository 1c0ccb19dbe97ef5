/*
 * Shows a full-width share panel offering four targets: QQ Zone, QQ, WeChat Moments and WeChat. It
 * also lets the user log in, register or log out. The share URL, title and icon URL arrive as
 * Intent extras. Grid taps go to WXInstall helpers. QQ results return through onActivityResult to
 * the listener kept in shareListener. onResume re-reads the current user each time the panel
 * becomes visible, so it reflects a login or registration finished in another activity.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.GridViewViewAdapter;
import com.db.DBManager;
import com.pay.PayUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.util.CommUtil;
import com.util.TipUtil;
import com.vo.IconText;
import com.vo.User;
import com.weixin.WXInstall;

import java.util.ArrayList;
import java.util.List;

public class SharePopWindowActivity extends BaseActivity {
	GridView share_gridview = null;
	View close_share = null;
	View loginBtn = null;
	View regBtn = null;
	GridViewViewAdapter adapter = null;
	
	 String url = null;
	 String title = null;
	 String iconUrl = null;
	 View login_btn_layout = null;
	 View loginoffuserbtn = null;
	 TextView share_getcoin_tip_textview = null;
	 
	 Tencent mTencent = null;
	 IUiListener shareListener = null;
	
	/**
	 * Shared by the login, register, close and log-out buttons, which are told apart by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.regBtn:
				CommUtil.startActivity(new Intent(SharePopWindowActivity.this,
						PhoneRegActivity.class),SharePopWindowActivity.this);
				break;
			case R.id.close_share:
				finish();
				break;
			case R.id.loginBtn:
				CommUtil.startActivity(new Intent(SharePopWindowActivity.this,
						LoginActivity.class),SharePopWindowActivity.this);
				break;
			case R.id.loginoffuserbtn:
				try {
					// Logging out deletes every stored User row, then swaps back to the
					// login/register buttons. If the delete throws, the exception is only printed
					// and the visibility stays unchanged.
					DBManager.getInstance().delAll(User.class);
					login_btn_layout.setVisibility(View.VISIBLE);
					loginoffuserbtn.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// Zeroing the decor padding and setting MATCH_PARENT width with WRAP_CONTENT height makes
		// the window span the screen width but only as tall as its content.
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		loginBtn = findViewSetClick(R.id.loginBtn, clickListener);
		regBtn = findViewSetClick(R.id.regBtn, clickListener);
		close_share = findViewSetClick(R.id.close_share, clickListener);
		share_gridview = findView(R.id.share_gridview);
		share_getcoin_tip_textview = findView(R.id.share_getcoin_tip_textview);
		
		login_btn_layout = findView(R.id.login_btn_layout);
		loginoffuserbtn = findViewSetClick(R.id.loginoffuserbtn, clickListener);

		// These extras may be absent, in which case the fields stay null and are passed on to the
		// share helpers as null.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		iconUrl = getIntent().getStringExtra("iconUrl");

		IconText wxFIcon = new IconText(R.drawable.icon_wx_pyq,R.string.share_way_wxpyq);
		IconText qqZoneIcon = new IconText(R.drawable.icon_qq_zone,R.string.share_way_qqzone);
		IconText wxIcon = new IconText(R.drawable.icon_wx, R.string.share_way_wx);
		IconText qqIcon = new IconText(R.drawable.icon_qq, R.string.share_way_qq);

		// gridview中要单独的显示的数据
		List<IconText> ways = new ArrayList<IconText>();
		ways.add(qqZoneIcon);
		ways.add(qqIcon);
		ways.add(wxFIcon);
		ways.add(wxIcon);
		
		// The grid's width is not known until after layout, so the adapter is built in a global
		// layout callback rather than directly in onCreate.
		ViewTreeObserver observer = share_gridview.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the adapter is created and set
				// only once even though later layouts fire again.
				share_gridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int w = share_gridview.getWidth();
				// Each of the four cells gets a quarter of the grid width. For example, a
				// 1080-pixel grid gives 270 pixels per cell.
				adapter = new GridViewViewAdapter(ways,
						SharePopWindowActivity.this, w / 4);
				share_gridview.setAdapter(adapter);
			}
		});
		

		share_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 单击GridView的Item事件：
				long itemId = parent.getAdapter().getItemId(position);
				
				if (itemId == R.drawable.icon_wx_pyq) {
					// Only the Moments branch checks that WeChat is installed. It shows a toast
					// and keeps the panel open when it is not.
					if (!WXInstall.getIWXAPIInstall(SharePopWindowActivity.this).isWXAppInstalled()) {
						Toast.makeText(SharePopWindowActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
						return;
					}
					WXInstall.shareToFriend(SharePopWindowActivity.this, title, url, iconUrl);
					finish();

				} else if (itemId == R.drawable.icon_qq_zone) {
					// The returned Tencent instance and the listener are kept in fields so
					// onActivityResult can route the QQ Zone result back here. Every outcome
					// closes the panel.
					mTencent = WXInstall.qqZoneShare(SharePopWindowActivity.this, title, url, iconUrl , shareListener = new IUiListener() {
									@Override
									public void onError(UiError arg0) {
										TipUtil.showBottomTip("分享异常");
										finish();
									}
									@Override
									public void onComplete(Object arg0) {
										// 调用赠送银币接口
										PayUtil.shareGiveSilver(SharePopWindowActivity.this, "QQZ");	
										TipUtil.showBottomTip("成功分享至QQ空间");
										finish();
									}
									@Override
									public void onCancel() {
										 TipUtil.showBottomTip("您取消了分享");
										 finish();
									}
					});
				} else if (itemId == R.drawable.icon_wx) {
					// WeChat sharing closes the panel right after the call, with no result
					// callback handled here.
					WXInstall.wxShare(SharePopWindowActivity.this, title, url,iconUrl);
					finish();
				} else if (itemId == R.drawable.icon_qq) {
					// Works like the QQ Zone branch, storing the instance and listener for
					// onActivityResult, but with no reward on completion.
					mTencent = WXInstall.qqShare(SharePopWindowActivity.this, title, url,iconUrl, shareListener = new IUiListener() {
									@Override
									public void onError(UiError arg0) {
										TipUtil.showBottomTip("分享异常");
										finish();
									}
									@Override
									public void onComplete(Object arg0) {
										TipUtil.showBottomTip("分享成功");
										finish();
									}
									@Override
									public void onCancel() {
										 TipUtil.showBottomTip("您取消了分享");
										 finish();
									}
					});
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from LoginActivity or PhoneRegActivity. A
		// non-null user selects the logged-in tip and shows the log-out button; otherwise the
		// login/register buttons come back.
		User user = DBManager.getInstance().queryCurrUser();
		if(user !=null){
			share_getcoin_tip_textview.setText(R.string.logined_share_tip);
			login_btn_layout.setVisibility(View.GONE);
			loginoffuserbtn.setVisibility(View.VISIBLE);
		}else{
			share_getcoin_tip_textview.setText(R.string.not_login_share_tip);
			login_btn_layout.setVisibility(View.VISIBLE);
			loginoffuserbtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mTencent is set only after a QQ or QQ Zone share starts, so results from any other flow
		// are not forwarded to the SDK.
		if(mTencent != null){
			Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		}
		// Any returning activity result closes the panel, whether or not it was passed to the
		// Tencent SDK.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the panel and then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
