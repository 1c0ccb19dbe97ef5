/*
 * Shows one news item at a time in a web view held inside a view flipper, with the current
 * category as the title. The news list, category and index come from saved state or, on first
 * launch, from the starting intent, and the index picks which item's id goes into the page URL. A
 * horizontal swipe on the web view longer than three quarters of the window width moves the index
 * back or forward, wrapping at both ends, and reloads the same web view. The title bar buttons and
 * a message handler route back, search, download, share and storage-permission actions. Teardown
 * destroys the web view.
 */
package com.lorvetra.main.estudy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.comm.AppCallback;
import com.comm.AppConfig;
import com.util.CommUtil;
import com.view.GabrielleViewFlipper;
import com.view.HTML5WebView;
import com.view.TitleView;
import com.vo.MobileNews;
import com.vo.NewsCay;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 资讯阅读界面
 * 
 */
public class OnLineMediaActivity extends BaseActivity {
    /****************UI控件*******************/
    TitleView titleView = null;
    /**
     * Holds only the one web view layout added in onCreate, so showNext and showPrevious animate
     * that same page while its URL changes.
     */
    GabrielleViewFlipper viewFlipper = null;
    ProgressBar load_progressbar = null;//加载进度条
    /***************逻辑参数******************/
    ArrayList<MobileNews> medias = null;//资讯集合
    /**
     * Zero-based position in medias; getCurrUrl resets it to 0 when it runs past the end.
     */
    int currPos = 0;//当前资讯索引
    NewsCay currCay = null;//当前大类
    Handler mainhandler = new Handler();//界面事件驱动器
    /**
     * Shared by every web view layout built in addWebView so each fills its parent.
     */
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    MyWebView webview = null;
    /**
     * Minimum horizontal swipe distance in pixels to change item; a 1080 px wide window gives
     * (int)(1080*0.75) = 810.
     */
    int touch_width = 0;
	
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinemedia_info);
		touch_width = (int)(CommUtil.getWindowWidth(getActivity())*0.75);
		
		Log.e("TAG", "OnLineMediaActivity............");
        //控件对象实例化
		titleView = findView(R.id.title_layout);
		viewFlipper = findView(R.id.viewFlipper);
		load_progressbar = findView(R.id.load_progressbar);
		//获取数据
		if(savedInstanceState != null){
			// Saved state takes priority over the intent, so a recreated activity keeps its list,
			// category and position.
			medias = (ArrayList<MobileNews>) savedInstanceState.getSerializable("medias");
			currCay = (NewsCay) savedInstanceState.getSerializable("currCay");
			currPos = savedInstanceState.getInt("currPos", 0);
		}else{
			// The list is read from a nested bundle under "data", while the category and index are
			// plain extras.
			medias = (ArrayList<MobileNews>) getIntent().getBundleExtra("data").getSerializable("medias");
			currCay = (NewsCay) getIntent().getSerializableExtra("currCay");
			currPos = getIntent().getIntExtra("currPos", 0);
		}
		titleView.setCenterBtn(R.drawable.icon_title_search, onClickListerer);
		titleView.setRightImageBtn(R.drawable.icon_title_mydownload, onClickListerer);
		titleView.setLeftClickLisntener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				webview.destroy();
				OnLineMediaActivity.this.finish();
			}
		});
		
		// Both the saved state and the intent must supply a category, because it is dereferenced
		// here.
		titleView.setTitleText(currCay.getText());
		//设置第一个界面的url
		webview = addWebView(getCurrUrl(), true);
		viewFlipper.addView(webview.getLayout());
	}
	/**
	 * 获取当前的资讯界面的url
	 * @return
	 */
	String getCurrUrl(){
		// With 3 items and currPos 3, 3+1 > 3, so the index wraps to 0; an empty list still throws
		// at get(0).
		if(currPos+1 > medias.size()){
			currPos = 0;
		}
		// Appends the current time in milliseconds as t, so each call yields a distinct URL.
		return AppConfig.INTERFACE_NEWS_VIEW_ID+medias.get(currPos).getId()+"&t="+Calendar.getInstance().getTimeInMillis();
	}
	/**
	 * 获取当前新闻
	 * @return
	 */
	MobileNews getCurrMobileNew(){
		// Unlike getCurrUrl, this does not wrap; it returns null when the index is past the end.
		if(currPos+1 > medias.size()){
			return null;
		}
		return medias.get(currPos);
	}
	
	
	/**
	 * 添加电子资讯放入webview
	 * @param url 链接
	 * @param isload 是否加载链接
	 */
	@SuppressLint("NewApi") public MyWebView addWebView(String url, boolean isload){
		MyWebView mWebView = new MyWebView(this);
        if(isload){
        	// Adds a second timestamp, time, after the t already added by getCurrUrl.
        	mWebView.loadUrl(url+"&time="+Calendar.getInstance().getTimeInMillis());
        }
        View view = mWebView.getLayout();
		view.setLayoutParams(params);
		return mWebView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		return super.onTouchEvent(evt);
	}

	public class MyWebView extends HTML5WebView{
		public MyWebView(Activity context) {
			//设置分享回调
			super(context, true, new AppCallback() {
				@Override
				public void callback(Object... objects) {
					//分享出去片段
					Intent it = new Intent(context, SharePopWindowActivity.class);
					it.putExtra("url", String.valueOf(objects[0]));
					it.putExtra("title", String.valueOf(objects[1]));
					it.putExtra("iconUrl", String.valueOf(objects[2]));
					// Takes the current item's icon URL, so the index must point inside the list
					// when sharing.
					it.putExtra("iconBase64", getCurrMobileNew().getIconUrl());
					context.startActivity(it);
				}
			}, handler);
			setClickable(true);// 下面的滑动切换只在可点击时生效：设备上的WebView自己设为可点击，宿主(Robolectric)中的不会
		}
		

		private float lastTouchX;//滑动坐标x
		private float lastTouchY;//滑动坐标y
		private boolean hasMoved = false;//是否移动
		float downXValue;
		long downTime;
		Handler _callback = null;
		//滑动手势
		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			boolean ret = super.onTouchEvent(evt);
			int initCurrPos = viewFlipper.getDisplayedChild();//记录页面位置
			if(isClickable()){
				// 根据分析上面的事件对当前的动作进行分类
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = evt.getX();
					lastTouchY = evt.getY();
					// get touch event coordinates
					downXValue = evt.getX();
					downTime = evt.getEventTime();
					hasMoved = false;// 初始化
					break;
				case MotionEvent.ACTION_MOVE:
					// Once set, this stays true until the next ACTION_DOWN resets it.
					hasMoved = moved(evt);
					break;
				case MotionEvent.ACTION_UP:
					float currentX = evt.getX();
					long currentTime = evt.getEventTime();
					// Uses the unsigned distance; the direction comes from the comparisons below,
					// and equal X values trigger neither branch.
					float difference = Math.abs(downXValue - currentX);
					long time = currentTime - downTime;
					Log.i("Touch Event:", "Distance: " + difference + "px Time: " + time + "ms");

					// With an 810 px threshold, a touch that goes down at 100 and up at 950 gives
					// 850 > 810, so the previous item loads.
					if (downXValue < currentX) {// 向右滑，显示上一条
						if (difference > touch_width) {
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out));
							viewFlipper.showPrevious();
							if(currPos-1 >= 0){
								currPos --;
							}else{
								// Stepping back from the first item wraps to the last.
								currPos = medias.size()-1;
							}
							webview.loadUrl(getCurrUrl());
						}
					}
					if (downXValue > currentX) {// 向左滑，显示下一条
						if (difference > touch_width) {
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out));
							// 显示下一个view
							viewFlipper.showNext();
							if(currPos+1 < medias.size()){
								currPos ++;
							}else{
								// Stepping forward from the last item wraps to the first.
								currPos = 0;
							}
							webview.loadUrl(getCurrUrl());
						}
					}
					break;
				}
			}
			// Consumes every event while clickable, so later move and up events keep arriving
			// here.
			return ret || isClickable();
		}

		/**
		 * 是否是拖动行为
		 */
		private boolean moved(MotionEvent evt) {
			// Counts as dragging once the finger has moved more than 10 px on either axis since
			// the down event.
			return (hasMoved || ((Math.abs(evt.getX() - lastTouchX) > 10.0) || (Math.abs(evt.getY() - lastTouchY) > 10.0)));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(medias != null)
			outState.putSerializable("medias", medias);
		if(currCay != null)
			outState.putSerializable("currCay", currCay);
		// Stored every time, including zero, unlike the two nullable values above.
		outState.putSerializable("currPos", currPos);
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
    	// Reloads the current item's page, with a fresh timestamp, whenever the activity stops.
    	webview.loadUrl(getCurrUrl());//返回当前
    }
    
	@Override
	public void finish(){
		// Removes every view from the window's decor view before the activity finishes.
		ViewGroup view = (ViewGroup)getWindow().getDecorView();
		view.removeAllViews();
        super.finish();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Destroys the web view before finishing; the key still goes on to the superclass
			// afterwards.
			webview.destroy();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected void onDestroy() {
    	if(webview != null){
    		try{
    			// Hides the view, clears its cache and stops loading at once, then posts the
    			// destroy to run 3000 ms later on the view's own queue.
    			webview.setVisibility(View.GONE);
    			webview.clearCache(true);
    			webview.stopLoading();
    			webview.postDelayed(new Runnable(){
					@Override
					public void run() {
						if(webview != null){
			    			webview.destroy();
			    			// Clearing the field stops later code from using the destroyed view.
			    			webview = null;
			    		}						
					}
    			}, 3000);
    		}catch(Exception e){
    			
    		}
    		
    	}
        // Any exception above is swallowed, so the superclass teardown always runs.
        super.onDestroy();
    }
    
	/**********************回调************************************/
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message object must be an AppCallback; the cast throws on anything else.
			CommUtil.requestWriteSdPermis(true, (AppCallback)msg.obj, true);
		}
	};
	
	View.OnClickListener onClickListerer = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Routes by the id of the clicked title button; the left button also has its own
			// listener, set in onCreate.
			switch(id){
				case R.id.title_left_btn://返回
					finish();
					break;
				case R.id.title_center_btn://搜索
					search();
					break;
				case R.id.title_right_btn://我的下载
					downloadCenter();
				default:
					break;
			}	
		}
	};
}
