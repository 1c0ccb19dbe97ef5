/*
 * Android screen with a header for the stored user (name, coin balance, logout button) above a
 * fixed menu list whose taps open other screens or web pages. load() reads the first user from
 * DBManager, shows its name and starts an asynchronous coin query whose listener rewrites the coin
 * label. With no stored user, the coin label and logout button are hidden. Screens that need a
 * login report back through onActivityResult, which reopens the matching screen by result code and
 * then reloads the header. Logging out deletes every stored User after a confirmation dialog and
 * closes the screen.
 */
package com.lorvetra.main.estudy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.UserCenterListAdapter;
import com.alibaba.fastjson.JSONObject;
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
import com.vo.IconText;
import com.vo.User;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterActivity extends BaseActivity {
	TitleView titleView = null;
	UserCenterListAdapter adapter = null;
	ListView listview = null;
	TextView usercenter_user_name = null, usercenter_user_lb = null;
	ImageView usercenter_user_photo = null;
	View userlogin_layout, loginoffuserbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		listview = findView(R.id.listview);
		titleView = findView(R.id.title_layout);
		usercenter_user_name = findView(R.id.usercenter_user_name);
		usercenter_user_lb = findView(R.id.usercenter_user_lb);
		usercenter_user_photo = findView(R.id.usercenter_user_photo);
		userlogin_layout = findView(R.id.userlogin_layout);
		loginoffuserbtn = findView(R.id.loginoffuserbtn);
		
		// One listener object, onClickListerer, handles the search and download title buttons, the
		// login area and the logout button, telling them apart by view id.
		titleView.setCenterBtn(R.drawable.icon_title_search, onClickListerer);
		titleView.setRightImageBtn(R.drawable.icon_title_mydownload, onClickListerer);
		titleView.setLeftTextClickLisntener(R.string.title_home,titleDefaultOnClickListerer );
		titleView.setTitleText(null);
		userlogin_layout.setOnClickListener(onClickListerer);
		loginoffuserbtn.setOnClickListener(onClickListerer);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// each list item is keyed by its icon resource id
				int resId = (Integer) parent.getAdapter().getItem(position);
				// Besides the entries added below, the switch also routes to toWeb, localMusic,
				// downloadCenter and the other helpers, so a new menu entry needs both a records
				// line and a case on the same drawable id.
				switch (resId) {
					case R.drawable.icon_wgmdzj:
						myBuys();
						break;
					case R.drawable.icon_wdxz:
						downloadCenter();
						break;

					case R.drawable.icon_hdfk:
						feedBack();
						break;

					case R.drawable.icon_lb:
						myCoin();
						break;
					case R.drawable.icon_red_shouchang:
						myCollection();
						
						break;
					case R.drawable.icon_bdyy:
						localMusic();
						break;
					case R.drawable.icon_syzn:
						toWeb(AppConfig.WEB_STZN,getResources().getString(R.string.usercenter_syzn));//实用指南
						break;
					case R.drawable.icon_klyd:
						happyReading();
						break;
					case R.drawable.icon_gsxx:
						toWeb(AppConfig.WEB_GSXX,getResources().getString(R.string.usercenter_gsxx));//公司信息
						break;
					case R.drawable.icon_wssc:
						toWeb("URL",getResources().getString(R.string.usercenter_wssc));//无声世界
						break;
				}
			}
		});
		// The list order here is the order shown on screen.
		List<IconText> records = new ArrayList<IconText>();

		records.add(new IconText(R.drawable.icon_wgmdzj, R.string.usercenter_wgmdzj));
		records.add(new IconText(R.drawable.icon_red_shouchang, R.string.usercenter_wdsc));
		records.add(new IconText(R.drawable.icon_wdxz, R.string.usercenter_wdxz));
		records.add(new IconText(R.drawable.icon_lb,R.string.coin_title));
		records.add(new IconText(R.drawable.icon_bdyy, R.string.usercenter_bdyy));

		records.add(new IconText(R.drawable.icon_hdfk, R.string.usercenter_hdfk));
		records.add(new IconText(R.drawable.icon_syzn, R.string.usercenter_syzn));
		records.add(new IconText(R.drawable.icon_gsxx, R.string.usercenter_gsxx));

		adapter = new UserCenterListAdapter(this, records);
		listview.setAdapter(adapter);
		load();
		
	}

	void load() {
		List<User> listUser = DBManager.getInstance().listUsers();
		// A non-null list is taken to hold at least one user, and only the first one is shown.
		if (listUser != null) {
			User user = listUser.get(0);
			usercenter_user_name.setText(user.getUsername());
			loadUserCoin(user);
			usercenter_user_lb.setVisibility(View.VISIBLE);
			loginoffuserbtn.setVisibility(View.VISIBLE);
		}else{
			usercenter_user_lb.setVisibility(View.GONE);
			loginoffuserbtn.setVisibility(View.GONE);
		}
		// This runs after the coin request has been started, so the label reads zero gold and zero
		// silver until a successful response overwrites it. With no user it simply resets the
		// hidden label.
		updateErrorCoin();
	}

	 void loadUserCoin(User user) {
		Map parms = new HashMap();
		parms.put("userId", user.getUid());
		// The request carries only the user's uid and a fixed app id.
		parms.put("appId", "YOUR_APP_ID");
		
		HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_QUERY_COIN, parms,
				new ResponseListener() {
					@Override
					public void onSuccess(NetEntity neten) {
						super.onSuccess(neten);
						try {
							// The response text goes through CommUtil.textUnEncode before being
							// parsed as JSON.
							JSONObject json = JSONObject.parseObject(CommUtil.textUnEncode(neten.content));
							String code = json.getString("code");
							Log.e("TAG", "TTT::::"+json.toJSONString());
							// Code "0" and code "50000004" are both handled as success. For
							// example, goldCoinNumber "12" with an empty silverCoinNumber formats
							// usercenter_coin_text with "12" and "0".
							if (	"0".equals(code)||
									"50000004".equals(code)) {	
								String goldCoinNumber =json.getJSONObject("item").getString("goldCoinNumber");
								String silverCoinNumber = json.getJSONObject("item").getString("silverCoinNumber");
								usercenter_user_lb.setText(MessageFormat.format(getResources().getString(R.string.usercenter_coin_text),
										CommUtil.isEmpty(goldCoinNumber) ?"0":goldCoinNumber,  CommUtil.isEmpty(silverCoinNumber)?"0":silverCoinNumber));
							}else{
								// Any other code resets the label to zeros and shows the server's
								// message field as a bottom tip.
								updateErrorCoin();
								TipUtil.showBottomTip(json.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.w("获取用户币失败" + e.getMessage());
							 updateErrorCoin();
						}
						
					}
					public void onFailure(Throwable exception, String content) {
						super.onFailure(exception, content);
						updateErrorCoin();
						LogUtil.w("onFailure exception :" + exception.getMessage()
								+ " content:" + content);

					};
					public void onFinish() {
						super.onFinish();
						// Runs for both outcomes and closes the app-wide loading dialog.
						DefineApplication.getInstance().dismisLoadingDialog();
					}
				});
	}

	 void updateErrorCoin() {
		// Both placeholders of usercenter_coin_text are filled with "0".
		usercenter_user_lb.setText(MessageFormat.format(getResources().getString(R.string.usercenter_coin_text),"0","0"));
	}

	void myBuys() {
		Intent it = new Intent(this, MyBuysActivity.class);
		// The same constant is what onActivityResult compares against the result code to call this
		// method again.
		forward(it, LOGIN_REQUEST_TO_BUYER_ALBUM);
	}

	void myCollection() {
		Intent it = new Intent(this, MyCollectionActivity.class);
		forward(it, LOGIN_REQUEST_TO_SC);
	}

	void myCoin() {
		Intent it = new Intent(this, CoinActivity.class);
		forward(it, LOGIN_REQUEST_TO_RECHAREGE);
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch checks resultCode, not requestCode. LOGIN_REQUEST_TO_USERCENTER reopens
		// nothing, and each of the other three constants reopens its screen.
		if (resultCode!=LOGIN_REQUEST_TO_USERCENTER) {
			if (resultCode == LOGIN_REQUEST_TO_RECHAREGE) {
				myCoin();
			} else if (resultCode == LOGIN_REQUEST_TO_SC) {
				myCollection();
			} else if (resultCode == LOGIN_REQUEST_TO_BUYER_ALBUM) {
				myBuys();
			}
		}
		// The header is reloaded for every result, so a login or logout made elsewhere shows up on
		// return.
		load();
		Log.e("TAG", "reqCode"+requestCode+"   respCode" + resultCode);
	}

	View.OnClickListener onClickListerer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("TAG", "CLLL....");
			int id = v.getId();
			switch (id) {
				case R.id.title_center_btn:
					search();
					break;
				case R.id.title_right_btn:
					downloadCenter();
					break;
				case R.id.loginoffuserbtn:
					// The logout confirmation is offered only when DBManager reports a current
					// user.
					final User user = DBManager.getInstance().queryCurrUser();
					Log.e("TAG", "exit "+user);
					if (user!=null) {
						new AlertDialog.Builder(UserCenterActivity.this, R.style.CustomDialog)
								.setTitle("确认注销当前用户？")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										try {
											// delAll(User.class) removes every stored user, not
											// just the current one, and the screen then closes. If
											// deletion throws, the screen stays open and a tip is
											// shown.
											DBManager.getInstance().delAll(User.class);
						                    UserCenterActivity.this.finish();
										} catch (Exception e) {
											e.printStackTrace();
											TipUtil.showBottomTip("注销异常");
										}
									}
								})
								.setNegativeButton("返回", new DialogInterface.OnClickListener() {
									// The negative button only dismisses the dialog.
									public void onClick(DialogInterface dialog, int which) {

									}
								})
								.show();
					}
					break;
				case R.id.usercenter_user_photo:
					// After toUserCenter runs, control continues into the login check below.
					toUserCenter();
					// falls through to the login check
				case R.id.userlogin_layout:
					// The login screen opens only when no user is stored, and it is started with
					// the header's request code.
					if (DBManager.getInstance().listUsers() == null) {
						login(LOGIN_REQUEST_TO_USERCENTER);
					}
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key finishes the screen and still passes the event to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
