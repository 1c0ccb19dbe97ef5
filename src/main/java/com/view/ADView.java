/*
 * Shows a swipeable banner of ads inside a RelativeLayout, where the ad slot id comes from a
 * layout attribute. The view stays empty until setLayout(Activity) is called; that call sizes the
 * view, inflates the pager, and starts loadAD. loadAD reads a cached JSON list on a worker thread
 * and also requests a fresh list over the network. Both results go through one Handler, which
 * builds the pager adapter and a row of indicator dots. Page images are decoded from base64 only
 * when a page is selected, plus once for the first item. A tap on a page opens WebActivity with
 * that item's content as its url.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comm.AppConfig;
import com.lorvetra.main.estudy.R;
import com.lorvetra.main.estudy.WebActivity;
import com.util.BitmapCache;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.SPUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//广告位
public class ADView extends RelativeLayout{
	/**
	 * Holds the value of the DefinaLayout attribute at index 0; it serves as both the request
	 * parameter and the local cache key. It stays "" when the one-argument constructor is used.
	 */
	String adId = "";
	View view = null;
	ViewPager ad_viewpager = null;
	TextView ad_tiptextview = null;
	LinearLayout ad_ydlayout = null;
	LayoutInflater _inflater = null;
	/**
	 * Set by setLayout and used by the adapter and the click handler, so nothing else works before
	 * setLayout runs.
	 */
	Activity context = null;
	/**
	 * Holds the list from the latest message the handler received; page selection reads from it.
	 */
	JSONArray array  = null;
	
	public ADView(Context context) {
		super(context);
	}

	
	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(attrs != null){
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DefinaLayout);
			if(ta != null){
				adId = ta.getString(0);
			}
			ta.recycle();
		}
	}
	
	public ADView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(attrs != null){
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DefinaLayout);
			if(ta != null){
				adId = ta.getString(0);
			}
			ta.recycle();
		}
	}
	
	public static final int TOP_AD_ID = 70000001;
	public static final int SEARCH_TOP_AD_ID  = 70000002;
	
	public void setLayout(Activity _context){
		this.context = _context;
		// Takes 30% of the window height, truncated; for example, a result of 1920 gives 576
		// pixels.
		int height = (int)(CommUtil.getWindowHeight(_context, false) * 0.3);
		int width = CommUtil.getWindowWidth(_context);
		// getLayoutParams() must already be non-null, as it is once the view has been inflated
		// into a parent, so call setLayout after inflation.
		getLayoutParams().height = height;
		getLayoutParams().width = width;
	
		LogUtil.w_console("当前ADID:" + adId);
		_inflater = LayoutInflater.from(context);
		view = _inflater.inflate(R.layout.viw_ad_image, null);
		Bitmap b = null;
		// The background bitmap is cached by resource id, so only the first ADView to run scales
		// it; later ones reuse that bitmap at its first size.
		if(!BitmapCache.getInstance().bitmapIsExist(R.drawable.new_ad_bg)){
			b = CommUtil.zoomBitmap(getResources(), R.drawable.new_ad_bg, CommUtil.getWindowWidth(context), height);
			BitmapCache.getInstance().addCacheBitmap(b, R.drawable.new_ad_bg);
		}else{
			b = BitmapCache.getInstance().getBitmap(R.drawable.new_ad_bg, context);
		}
		view.setBackgroundDrawable(new BitmapDrawable(b));
		
		ad_viewpager = (ViewPager)view.findViewById(R.id.ad_viewpager);
		ad_tiptextview = (TextView)view.findViewById(R.id.ad_tiptextview);
		ad_ydlayout = (LinearLayout)view.findViewById(R.id.ad_ydlayout);
		
		
		ad_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Before any list has arrived, only the dots are updated.
				if(array != null){
					try{
						setImage(array.getJSONObject(position));
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}
				
				initIcon(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		addView(view);
		loadAD();
	}
	
	
	/**
	 * 设置具体的广告位
	 * @param obj
	 */
	private void setImage(JSONObject obj){
		try{
			String title = obj.getString("title");
			// A page is found by the tag that instantiateItem sets to its title; if that page has
			// not been instantiated yet, nothing is drawn.
			View itemview =  ad_viewpager.findViewWithTag(title);
			if(itemview != null){
				ImageView image = (ImageView)itemview.findViewById(R.id.ad_imageview);
				TextView text = (TextView)itemview.findViewById(R.id.ad_titletextview);
				image.setImageBitmap(CommUtil.base64ToBitmap(obj.getString("iconBase64")));
				text.setText(obj.getString("title"));
			}
		}catch(Exception ex){
			ex.printStackTrace();
			LogUtil.w("加载广告图异常：" + ex.getMessage());
		}
		
	}
	/**
	 * Resets every dot to the plain icon, then marks the dot at index as focused; an index with no
	 * child throws, and the exception is caught and printed.
	 */
	private void initIcon(int index) {
		try{
			int length = ad_ydlayout.getChildCount();
			for(int i = 0; i < length; i++){
				((ImageView)ad_ydlayout.getChildAt(i)).setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_ad_view, context));
			}
			((ImageView)ad_ydlayout.getChildAt(index)).setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_ad_view_focused, context));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	
	private void loadAD(){
		// A Handler built without a Looper argument binds to the thread that calls loadAD, so
		// handleMessage can touch views while the worker thread and the network callback post into
		// it.
		final Handler updateUI = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both the cache and the network can deliver a list, in either order, and each
				// delivery rebuilds the whole banner.
				array = (JSONArray)msg.obj;
				if(array != null){
					// Old dots are cleared so that a second delivery does not add a second set.
					ad_ydlayout.removeAllViews();
					
					ad_viewpager.setAdapter(new ADPagerAdapter(array));
					ad_tiptextview.setVisibility(View.GONE);
					for(int i = 0 ; i < array.length(); i++){
						// The sizes are in pixels: each dot is 12 wide plus 5 on each side, so
						// three ads take 66 pixels.
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(12, 12);
						param.setMargins(5, 0, 5, 0);
						ImageView imageView = new ImageView(context);
						imageView.setLayoutParams(param);
						ad_ydlayout.addView(imageView);
					}
					initIcon(0);
					
					try{
						ADView.this.setImage(array.getJSONObject(0));
					}catch(Exception ex){
						LogUtil.w("设置广告位异常" + ex.getMessage());
					}
				}
			}
			
		};
		//先从本地缓存中获取广告位信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				String cache = SPUtil.getString(String.valueOf(adId));
				// With no cached list, the tip text stays visible until the network answers.
				if(!CommUtil.isEmpty(cache)){
					JSONArray array = null;
					try {
						array = new JSONArray(cache);
						int length = array.length();
						// An empty cached array is not sent, so the handler never builds an
						// adapter with no pages.
						if(length > 0){
							Message msg = new Message();
							msg.obj=  array;
							updateUI.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.w("获取本地广告位异常：" + e.getMessage());
					} 
				}
			}
		}).start();
		
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("cay", "" + adId);
		HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_LIST_AD, params, new ResponseListener(){
			@Override
			public void onSuccess(NetEntity netEntity) {
				super.onSuccess(netEntity);
				try {
					Message msg = new Message();
					// A missing "item" key or a null jsonObject throws here, and the exception is
					// only logged.
					JSONArray array = netEntity.jsonObject.getJSONArray("item");
					// Returning before the cache write keeps a previously stored non-empty list
					// when the server sends none.
					if(array.length() == 0) return;
					//记录本地广告位信息
					SPUtil.setString(String.valueOf(adId), array.toString());
					if(array.length() > 0){
						msg.obj = array;
						msg.arg1 = AD_TYPE_IMAGE;
						updateUI.sendMessage(msg);
					}
					
				} catch (Exception e) {
					LogUtil.w("获取广告位信息异常 ，content:" + e.getMessage());
				} 
			}
			@Override
			public void onFailure(Throwable ex, String content) {
				super.onFailure(ex, content);
				// On failure the banner keeps whatever the local cache showed.
				LogUtil.w("获取广告位信息异常  onFailure ，ex:" + ex.getMessage() + " content:" + content);
			}
		});
	}
	
	/**
	 * Builds one page per element of the array it was given; a new adapter is created for each
	 * delivered list.
	 */
	private class ADPagerAdapter extends PagerAdapter{
		JSONArray _array = null;
		public ADPagerAdapter(JSONArray array) {
			_array = array; 
		}

		@Override
		public int getCount() {

			return _array.length();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			// instantiateItem returns the page view itself as the key, so identity is the match
			// test.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, final int position) {
			View itemview = _inflater.inflate(R.layout.ad_image_viewpager_item, null);
			if(itemview != null){
				try{
					JSONObject object = _array.getJSONObject(position);
					// The title tag is what setImage and onPageSelected use to reach this page
					// later.
					itemview.setTag(object.getString("title"));
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				itemview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(context, WebActivity.class);
						try {
							// If the JSON lookup fails, the intent has no url extra, but the
							// activity still starts.
							intent.putExtra("url", _array.getJSONObject(position).getString("content"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						context.startActivity(intent);
					}
				});
			}
			
			((ViewPager)container).addView(itemview);
			return itemview;
		}
		
		/**
		 * Removes exactly the view that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			// No pager state is kept across recreation; the list is loaded again each time.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}
		
	}
	/**广告位为图片*/
	public static final int AD_TYPE_IMAGE = 1;
	
	
}
