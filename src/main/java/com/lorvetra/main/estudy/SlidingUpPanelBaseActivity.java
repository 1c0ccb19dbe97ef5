/*
 * Base activity for screens that host the audio player. An AudioPlayView becomes the content, and
 * its sliding-up panel shows a mini play bar only while collapsed. onCreate binds to
 * MediaPlayService, and onDestroy unbinds it. onPause shows the media notification while audio is
 * playing, and onResume cancels it. Subclasses can call audioPlayViewKeyDown to let back close the
 * player's overlays one at a time.
 */
package com.lorvetra.main.estudy;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.services.MediaPlayService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.util.LogUtil;
import com.view.AudioPlayView;

/**
 * 控制播放栏按钮的控制器
 * 
 */
public class SlidingUpPanelBaseActivity extends BaseActivity {
	public String TAG = this.getClass().getName();
	public static final String SAVED_STATE_ACTION_BAR_HIDDEN = "saved_state_action_bar_hidden";
	public SlidingUpPanelLayout mLayout;
	public AudioPlayView rootView = null;
	float up = 0, down = 1;
	
	 protected MediaPlayService mediaPlayService = null;
	 Intent mediaPlayServiceIntent = null;
	 
	 /**
	  * The service reference stays null until the bind completes asynchronously, so code using
	  * mediaPlayService must tolerate null right after onCreate.
	  */
	 ServiceConnection mediaPlayServiceConnection = new ServiceConnection(){
			public void onServiceDisconnected(ComponentName name) {}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mediaPlayService = ((MediaPlayService.MyBinder)service).getService(null,false);
				 LogUtil.w_console("BaseActivity onCreate onServiceConnected");
			}
	 };
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The sliding layout is looked up inside AudioPlayView, so it must be set as content
		 // before findViewById is called.
		 rootView = new AudioPlayView(this);
		 setContentView(rootView);
		 mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		 mLayout.setSlidingEnabled(true);
		 mLayout.setEnableDragViewTouchEvents(true);
		 final View audioplay_panel_layout = findView(R.id.audioplay_panel_layout);
		 mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// Every slide step shifts the window's non-content children by the panel's current
				// parallax offset.
				setActionBarTranslation(mLayout.getCurrentParalaxOffset());
			}

			@Override
			public void onPanelExpanded(View panel) {
				// The collapsed mini bar is hidden while the panel is expanded and shown again
				// when it collapses.
				audioplay_panel_layout.setVisibility(View.GONE);
			}

			@Override
			public void onPanelCollapsed(View panel) {
				Log.i(TAG, "onPanelCollapsed");
				audioplay_panel_layout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPanelAnchored(View panel) {
				Log.i(TAG, "onPanelAnchored");
			}
			@Override
			public void onPanelHidden(View panel) {
				Log.i(TAG, "onPanelHidden");
			}
		});
		
		 mediaPlayServiceIntent = new Intent();
	     // An action-based Intent limited by setPackage to this app, so only the app's own service
	     // matches.
	     mediaPlayServiceIntent.setAction("com.tpyyy.media.play.action");
	     mediaPlayServiceIntent.setPackage(getPackageName());
	     mediaPlayServiceIntent.putExtra("isVideo", false);
	     // BIND_AUTO_CREATE creates the service if it is not already running.
	     bindService(mediaPlayServiceIntent, mediaPlayServiceConnection, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores whether the panel was expanded under SAVED_STATE_ACTION_BAR_HIDDEN; nothing in
		// this class reads it back.
		outState.putBoolean(SAVED_STATE_ACTION_BAR_HIDDEN,mLayout.isPanelExpanded());
	}
	private int getActionBarHeight() {
		return 0;
	}
	/**
	 * Moves or hides the decor siblings of the content view. With the height fixed at 0, any
	 * offset of 0 or below hides them, and a positive offset shows them and translates them by
	 * that amount.
	 */
	@SuppressLint("NewApi")
	public void setActionBarTranslation(float y) {
		int actionBarHeight = getActionBarHeight();
		ViewGroup content = ((ViewGroup) findViewById(android.R.id.content).getParent());
		int children = content.getChildCount();
		for (int i = 0; i < children; i++) {
			View child = content.getChildAt(i);
			if (child.getId() != android.R.id.content) {
				if (y <= -actionBarHeight) {
					child.setVisibility(View.GONE);
				} else {
					child.setVisibility(View.VISIBLE);
					// API 11 and later have View.setTranslationY; older devices go through the
					// NineOldAndroids proxy instead.
					if(Build.VERSION.SDK_INT >= 11){
						child.setTranslationY(y); 
					}else{
						AnimatorProxy.wrap(child).setTranslationY(y);
					}
				}
			}
		}
	}
	
	public void onBackPressed() {
		// Back first collapses an expanded or anchored panel; only a collapsed panel lets the
		// activity handle back normally.
		if (mLayout != null && mLayout.isPanelExpanded() || mLayout.isPanelAnchored()) {
			mLayout.collapsePanel();
		} else {
			super.onBackPressed();
		}
	}
	
	protected void onDestroy(){
		super.onDestroy();
		 if(mediaPlayServiceConnection!=null)
	     {
	    	try 
	    	{
	    		// Unbinding can throw, so a failure is only logged and does not interrupt
	    		// destruction.
	    		unbindService(mediaPlayServiceConnection);
	    	}catch(Exception ex){
	    		LogUtil.w_console("解除Service失败："+ex.getMessage());
	    	}
	     }
	}
	
	@Override
	public void onResume(){
		// Cancels the playback notification that onPause posts, since the player is visible again.
		super.onResume();
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(MEDIA_PLAY_NOTIF);
	}
	
	/**
	 * Returns false once back has closed one layer, checked in this order: the right pop view,
	 * then the playlist, then an expanded panel. Returns true when the key is not back or nothing
	 * was open.
	 */
	public boolean audioPlayViewKeyDown(int keyCode,KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(rootView.audio_main_right_popview.getVisibility() == View.VISIBLE){
				rootView.audio_main_right_popview.setVisibility(View.GONE);
			}else if(rootView.audiomain_playlistlayout.getVisibility() == View.VISIBLE){
				rootView.audiomain_playlistlayout.setVisibility(View.GONE);
			}else if(mLayout.isPanelExpanded()){
				mLayout.collapsePanel();
			}else{
				return true;
			}
			return false;
		}else{
			return true;
		}
	}
	
	@Override
    protected void onPause(){
    	super.onPause();
    	// The notification is posted only when the view's service exists and is playing, so
    	// pausing with audio stopped leaves none behind.
    	if(rootView.getMediaPlayService()!=null && rootView.getMediaPlayService().isPlay()){
    		showMediaNotification();
    	}
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
