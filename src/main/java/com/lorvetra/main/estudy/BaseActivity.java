/*
 * Base for the app's screens. Each instance registers itself with DefineApplication when created
 * and marks itself as current on create and resume, closing itself on resume once the exit flag is
 * set. It offers navigation helpers, some gated on DBManager returning a user list, plus two ways
 * to show one fragment in the main content layout while hiding the rest. Bitmaps listed by
 * subclasses are recycled on destroy, and a result for request code 2 calls the forwardResult
 * hook.
 */
package com.lorvetra.main.estudy;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.OperationCode;
import com.comm.OperationUtil;
import com.db.DBManager;
import com.util.CommUtil;
import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements OperationCode {

	/**
	 * Every entry is recycled in onDestroy, so entries must be non-null and no longer shown once
	 * the activity is destroyed.
	 */
	protected List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DefineApplication.getInstance().addActivity(this);
		DefineApplication.getInstance().currActivity = this;
	}

	/**
	 * Marking again on resume keeps currActivity pointing at whichever screen is in front; with
	 * the exit flag set, each screen finishes as it comes back to the front.
	 */
	public void onResume() {
		super.onResume();
		DefineApplication.getInstance().currActivity = this;
		if(DefineApplication.isExit){
			finish();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to the framework first and then to CommUtil.
		CommUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(View rootView, int resId) {
		return (T) rootView.findViewById(resId);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int resId) {
		return (T)this.findViewById(resId);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewSetClick(int resId,View.OnClickListener clickListener) {
		T view =  (T)this.findViewById(resId);
		if(clickListener!=null)
			view.setOnClickListener(clickListener);
		return view;
	}
	
	public void search(){
		Intent it = new Intent(this, SearchActivity.class);
		// Opens search with request code 1, so its result arrives in onActivityResult with that
		// code.
		startActivityForResult(it, 1);
	}
	
	public void toUserCenter(){
		Intent it = new Intent(this, UserCenterActivity.class);
		startActivity(it);
	}
	
	public void toHome1(){
		Intent it = new Intent(this, UserCenterActivity.class);
		startActivity(it);
	}
	
	/**
	 * Starts the intent only when listUsers returns non-null, and an empty but non-null list also
	 * passes; otherwise it opens login with reqCode.
	 */
	public void forward(Intent it,int reqCode) {
		if (DBManager.getInstance().listUsers() != null) {
			startActivity(it);
		} else {
			login(reqCode);
		}
	}

	/**
	 * The code goes both in the "reqCode" extra and as the request code; when it is 2, the
	 * returning result triggers forwardResult.
	 */
	public void login(int requestCode) {
		Intent it = new Intent(this, LoginActivity.class);
		it.putExtra("reqCode",requestCode);
		startActivityForResult(it, requestCode);
	}

	public void downloadCenter(){
		// FragmentMainActivity is told by name which fragment to open through the "fragmentTo"
		// extra.
		Intent it = new Intent(this, FragmentMainActivity.class);
		it.putExtra("fragmentTo", "DownloadCenterFragment");
		startActivity(it);
	}
	
	public void localMusic(){
		Intent it = new Intent(this, LocalMusicActivity.class);
		CommUtil.startActivity(it, this);
	}
	
	public void happyReading(){
	}
	public void feedBack(){
		Intent it = new Intent(this, FeedBackActivity.class);
		CommUtil.startActivity(it, this);
	}
	
	public void viewAlbumInfoById(String albumId){
		// The album id is appended to the base view URL and opened with no title.
		String url = AppConfig.INTERFACE_NEWS_VIEW_ID+albumId;
		toWeb(url, null);
	}
	
	public void shareInCoin() {
	}
	
	public void share(){
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain"); // 纯文本 
		intent 
		.putExtra( 
						Intent.EXTRA_SUBJECT, 
						getResources().getString(R.string.app_name)); 
		intent 
		.putExtra( 
						Intent.EXTRA_TEXT, 
						getResources().getString(
						R.string.fx_content)); 
		startActivity(intent); 
		overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
	}
	
	/**
	 * 收藏
	 */
	public void collection(String albumId,String albumUrl) {
		// Uses the same gate as forward, but login(-1) passes a negative request code, so Android
		// returns no result for that login.
		if (DBManager.getInstance().listUsers() != null) {
			OperationUtil.collection(this,albumId,albumUrl);
		} else {
			login(-1);
		}
	}
	
	/**
	 * Hides the soft keyboard and returns false, so the touch still reaches the view it was set
	 * on.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			CommUtil.hideInputSoft(BaseActivity.this);
			return false;
		}

	};
	
	public void toWeb(String url,String title){
		Intent it = new Intent(this, WebActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		startActivity(it);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
	     // Runs only for touches no view consumed, hiding the keyboard when the background is
	     // tapped.
	     CommUtil.hideInputSoft(this);
	    return super.onTouchEvent(event);
	}

	View.OnClickListener titleDefaultOnClickListerer = new View.OnClickListener() {

		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.title_left_btn:
				finish();
				break;
			case R.id.title_left_textview_layout:
				// Opens the main screen and closes this one.
				Intent it = new Intent(BaseActivity.this, FragmentMainActivity.class);
				BaseActivity.this.startActivity(it);
				BaseActivity.this.finish();
				break;
			case R.id.title_center_btn:
				search();
				break;
			case R.id.title_right_btn:
				downloadCenter();
				break;
			default:
				break;
			}
		}
	};

	public String getResString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Does nothing when the two fragments are the same instance. Otherwise it adds `to` under tag
	 * unless it is already added and a fragment with that tag exists, in which case the tagged one
	 * is used. It then shows the tagged fragment, hides all others, and puts the transaction on
	 * the back stack under tag, so Back undoes it.
	 */
	public void switchFragmentContent(Fragment mContent, Fragment to,String tag,Bundle data){
		FragmentManager fmanager = getSupportFragmentManager();
		if (mContent != to) {
			FragmentTransaction transaction =fmanager.beginTransaction();
			Fragment existing = fmanager.findFragmentByTag(tag);
			if (!to.isAdded() || existing == null) {
				transaction.add(R.id.fragment_main_content_layout, to, tag);
			}else{
				to=existing;
			}
			List<Fragment> frs = fmanager.getFragments();
			for(Fragment f:frs){
				if(f!=null){
					if(tag.equals(f.getTag())){
						transaction.show(to);
					}else{
						transaction.hide(f);
					}
				}
			}
			if(data!=null){
				to.setArguments(data);
			}
			transaction.addToBackStack(tag);
			// commitAllowingStateLoss lets this run after state is saved, at the cost of the
			// change being lost if the activity is recreated.
			transaction.commitAllowingStateLoss();
		}
	}

	protected void popBackStack(Fragment currFragment,String targetTag,boolean isDestroyCurrFragment){
		// The caller's source file name is only logged.
		StackTraceElement  stackTraceElement = Thread.currentThread().getStackTrace()[3];
		String[] stringArray = stackTraceElement.getFileName().split("\\.");
		Log.e("TAG", "stringArray::"+stringArray[0]);
		Fragment targetFragment =  getSupportFragmentManager().findFragmentByTag(targetTag);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (targetFragment==null||!targetFragment.isAdded()) {
			if(targetFragment==null){
				try {
					targetFragment = (Fragment) Class.forName(
							"com.quarevex." + targetTag).newInstance();
				} catch (Exception ex) {
					ex.printStackTrace();
					LogUtil.w_console("反射FRAGEMENT异常"+ex.getMessage());
					return;//没有可显示的FRAGMENT，保持当前界面
				}
			}
			transaction.add(R.id.fragment_main_content_layout,targetFragment, targetTag);
		}
		List<Fragment> list = getSupportFragmentManager().getFragments();
		// Every fragment in the manager needs a non-null tag, since each tag is compared here.
		for (Fragment f : list) {
			if (f != null) {
				if (f.getTag().equals(targetFragment.getTag())) {
					transaction.show(f);
				} else {
					transaction.hide(f);
				}
			}
		}
		if (isDestroyCurrFragment) {
			// Removal is part of the same commit as the show and hide steps.
			transaction.remove(currFragment);
		}
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Tapping the notification relaunches this activity's class. Creating the "mediaplay" channel
	 * on each call only refreshes its name, and the fixed id MEDIA_PLAY_NOTIF means each call
	 * replaces the previous notification.
	 */
	public synchronized void showMediaNotification(){
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent playIntent = new Intent(this,this.getClass());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, playIntent, PendingIntent.FLAG_IMMUTABLE);
		nm.createNotificationChannel(new NotificationChannel("mediaplay", getString(R.string.gotoplayback_title), NotificationManager.IMPORTANCE_LOW));
		Notification notification = new Notification.Builder(DefineApplication.getInstance(), "mediaplay").setAutoCancel(true)
				.setContentTitle(getResources().getText(R.string.gotoplayback_title))
				.setContentText(getResources().getText(R.string.gotoplayback_detail))
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.icon)
				.setWhen(System.currentTimeMillis()).build();
		nm.notify(MEDIA_PLAY_NOTIF, notification);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		int size = this.bitmaps.size();
		for(int i=0;i<size;i++){
			Bitmap bp = bitmaps.get(i);
			bp.recycle();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("ActivityResult", "ActivityResult requestCode:"+requestCode+ "   resultCode :"+resultCode);
		if(requestCode==2){
			forwardResult();
		}
	}
	
	/**
	 * Empty by default; subclasses override it to act once login returns with request code 2.
	 */
	public void forwardResult(){};

	public Activity getActivity() {
		return this;
	}
}
