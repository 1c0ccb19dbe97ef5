/*
 * Shows a user's recharge history and coin records as two pages in a flipper, switched by tapping
 * the two header tabs or by swiping across either list. initView builds both pages from the same
 * layout, wires the tab, touch and item listeners, and then starts both network loads. Each load
 * fills its list through an adapter or leaves a tip text in place. changeView keeps tab selection
 * in step with the page shown after every switch. The touch listener and moved share the
 * down-position and movement fields, so a swipe is judged against the ACTION_DOWN it began with.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.UserCoinAdapter;
import com.adapter.UserRechargeAdapterAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.db.DBManager;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.GabrielleViewFlipper;
import com.view.TitleView;
import com.vo.UserCoinRecord;
import com.vo.UserRechargeRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CoinActivity extends BaseActivity{

	GabrielleViewFlipper flipper = null;
	TitleView titleView = null;
	Handler mainHandler = new Handler();
	
	View coinView = null;
	ListView coinListview = null;
	TextView coin_textview = null;
	TextView coin_tip_textview = null;
	TextView coin_top_btn = null;
	
	View rechargeView = null;
	ListView rechargeListview = null;
	TextView recharge_tip_textview = null;
	TextView recharge_textview = null;
	TextView recharge_top_btn = null;
	
	/**
	 * Position of the last ACTION_DOWN, compared against later move events by moved.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Once set, this stays true until the next ACTION_DOWN, because moved returns true whenever it
	 * is already set.
	 */
	private boolean hasMoved=false;
	/**
	 * Page index behind the start offset (currpage*20) in both loads; both loads read it and both
	 * decrement it on failure.
	 */
	int currpage=0;
	
	BaseAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin);
		initView();
	}

	void initView(){
		titleView = findView(R.id.title_layout);
		flipper = findView(R.id.page_flipper);
		recharge_textview = findView(R.id.recharge_textview);
		coin_textview = findView(R.id.coin_textview);
		
		
		// Both pages inflate the same layout, so each page's listview, tip text and top button are
		// looked up from that page's own root rather than from the activity.
		rechargeView = getLayoutInflater().inflate(R.layout.view_ref, null);
		coinView = getLayoutInflater().inflate(R.layout.view_ref, null);
		
		rechargeListview = findView(rechargeView ,R.id.listview);
		recharge_tip_textview = findView(rechargeView,R.id.textview);
		recharge_top_btn = findView(rechargeView,R.id.topBtn);
		
		coinListview = findView(coinView ,R.id.listview);
		coin_tip_textview = findView(coinView ,R.id.textview);
		coin_top_btn = findView(coinView,R.id.topBtn);
		
		
		// Recharge is added first, which matches the recharge tab being selected as the starting
		// state below.
		flipper.addView(rechargeView);
		flipper.addView(coinView);
		
		
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText(R.string.coin_title);
		
		recharge_textview.setSelected(true);
		coin_textview.setSelected(false);
		
		
		rechargeListview.setOnTouchListener(onTouchListener);
		coinListview.setOnTouchListener(onTouchListener);
		
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);
		recharge_textview.setOnClickListener(onClickListerer);
		coin_textview.setOnClickListener(onClickListerer);
		
		recharge_tip_textview.setVisibility(View.VISIBLE);
		coin_tip_textview.setVisibility(View.VISIBLE);
		recharge_tip_textview.setText(R.string.loading_text);
		coin_tip_textview.setText(R.string.loading_text);
		recharge_top_btn.setText(R.string.click_recharge_text);
		coin_top_btn.setText(R.string.click_coin_xf_text);
		// Only the recharge page keeps a top button, and it opens RechargeTabActivity.
		coin_top_btn.setVisibility(View.GONE);
		recharge_top_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(CoinActivity.this,RechargeTabActivity.class);
				CommUtil.startActivity(it, CoinActivity.this);
			}
		});
		
		rechargeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CoinActivity.this,RechargeInformationActivity.class);
				
				// The cast holds because this list's adapter is built from UserRechargeRecord
				// items in loadRechargeRecord.
				intent.putExtra("currRecord", (UserRechargeRecord)parent.getAdapter().getItem(position));
				CommUtil.startActivity(intent, CoinActivity.this);
			}
		});
		// The two loads run independently, and either may finish first.
		loadRechargeRecord();
		loadCoin();
	}
	
	/**
	 * The request body is the user id and app id as JSON, run through CommUtil.textEncryption,
	 * plus paging fields; the user id comes from the first stored user, so at least one user must
	 * exist in DBManager.
	 */
	void loadRechargeRecord(){
		Map params = new HashMap();
		JSONObject object = new JSONObject();
		object.put("userId", DBManager.getInstance().listUsers().get(0).getUid());
		object.put("appId", "APP_ID_PLACEHOLDER");
		
		params.put("data", CommUtil.textEncryption(object.toJSONString()));
		// With currpage 0 the offset is 0; at page 2 it would be 40.
		params.put("start", currpage*20);
		// The recharge call asks for up to 1020 records from that offset, while loadCoin asks for
		// 20.
		params.put("limit", 1020);
		HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_LIST_USER_RECHARGE, params, new ResponseListener(){

			@Override
			public void onSuccess(NetEntity entity) {
				super.onSuccess(entity);
				try{
					List<UserRechargeRecord> list = JSONArray.parseArray(entity.jsonObject.getString("item"), UserRechargeRecord.class);
					// A null or empty item list swaps the loading text for the no-data text and
					// leaves the tip visible.
					if(list == null || list.size() == 0){
						recharge_tip_textview.setText(R.string.not_text);
						return;
					}
					// A new adapter replaces any earlier one, and the tip is hidden only when rows
					// exist.
					UserRechargeAdapterAdapter adapter = new UserRechargeAdapterAdapter(CoinActivity.this, list);
					rechargeListview.setAdapter(adapter);
					recharge_tip_textview.setVisibility(View.GONE);
				}catch(JSONException e){
					LogUtil.w("加载异常："+e.getMessage());
					e.printStackTrace();
					currpage--;
				}
			}

			@Override
			public void onFailure(Throwable exception, String content) {
				super.onFailure(exception, content);
				LogUtil.w("加载异常："+exception.getMessage()+" content:"+content);
				currpage--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Builds the same request shape as loadRechargeRecord against the coin endpoint with a limit
	 * of 20, and fills coinListview and its tip in the same way.
	 */
	void loadCoin(){
		Map params = new HashMap();
		JSONObject object = new JSONObject();
		object.put("userId", DBManager.getInstance().listUsers().get(0).getUid());
		object.put("appId", "APP_ID_PLACEHOLDER");
		
		params.put("data", CommUtil.textEncryption(object.toJSONString()));
		params.put("start", currpage*20);
		params.put("limit", 20);
		HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_LIST_USER_COIN, params, new ResponseListener(){

			@Override
			public void onSuccess(NetEntity entity) {
				super.onSuccess(entity);
				try{
					Log.e("TAG","EEE:"+entity.content);
					List<UserCoinRecord> list = JSONArray.parseArray(entity.jsonObject.getString("item"), UserCoinRecord.class);
					if(list == null || list.size() == 0){
						coin_tip_textview.setText(R.string.not_text);
						return;
					}
					UserCoinAdapter adapger = new UserCoinAdapter(CoinActivity.this, list);
					coinListview.setAdapter(adapger);
					coin_tip_textview.setVisibility(View.GONE);
				}catch(JSONException e){
					LogUtil.w("加载乐币异常："+e.getMessage());
					e.printStackTrace();
					currpage--;
				}
			}

			@Override
			public void onFailure(Throwable exception, String content) {
				super.onFailure(exception, content);
				LogUtil.w("加载乐币异常："+exception.getMessage()+" content:"+content);
				currpage--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Returns true once the pointer has moved more than 10 px on either axis from the last
	 * ACTION_DOWN, or if an earlier move already did; for example, a down at (100,100) and a move
	 * to (105,112) give dy 12, so it returns true.
	 */
	private boolean moved(MotionEvent evt){
		return hasMoved||(Math.abs(evt.getX()-lastTouchX)>10)||(Math.abs(evt.getY()-lastTouchY)>10);
	}
	
	/**
	 * X position and event time of the ACTION_DOWN, used on ACTION_UP to measure the swipe.
	 */
	float downXValue;
	long downTime;

	
	/**
	 * A tab click switches pages only when that tab is not already selected, so repeated taps on
	 * the current tab do nothing.
	 */
	View.OnClickListener onClickListerer = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recharge_textview:
				if(!recharge_textview.isSelected()){
					flipper.showPrevious();
					changeView();
				}
				break;
				
			case R.id.coin_textview:
				if(!coin_textview.isSelected()){
					flipper.showNext();
					changeView();
				}
				break;
			}
		}
	};
	
	
	/**
	 * Tab selection comes from the page actually shown, not from the action that ran, so swipes
	 * and clicks end in the same state.
	 */
	void changeView(){
		if(flipper.getCurrentView().equals(rechargeView)){
			recharge_textview.setSelected(true);
			coin_textview.setSelected(false);
		}else{
			recharge_textview.setSelected(false);
			coin_textview.setSelected(true);
		}
	}
	
	/**
	 * Lets the list handle the event first, then tracks the gesture on clickable views; a release
	 * more than 200 px horizontally from the down point flips the page with an animation that
	 * matches the direction.
	 */
	View.OnTouchListener onTouchListener =  new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent evt) {
			Log.e("TAG","ON TOUCH.....");
			// Passing the event to the list first keeps its scrolling and item clicks working, and
			// the swipe logic only adds a page change on top.
			boolean ret = v.onTouchEvent(evt);
			if (v.isClickable()) {
				switch (evt.getAction()) {
	            	case MotionEvent.ACTION_DOWN: {
	            		lastTouchX = evt.getX();
	            		lastTouchY = evt.getY();
	            		
	            		downXValue = evt.getX();
	        			downTime = evt.getEventTime();
	                    hasMoved=false;
	                    break;
	                }
	            	case MotionEvent.ACTION_MOVE: {
	            		hasMoved=moved(evt);
	                   	break;
	                }
	            	case MotionEvent.ACTION_UP: {
	            		
						// For example, a down at x 50 and an up at x 300 give a trackWidth of 250
						// with downXValue < currentX, so this is a rightward swipe that shows the
						// previous page; a 150 px drag changes nothing.
						float currentX = evt.getX();
						long currentTime = evt.getEventTime();
						
						// 计算滑屏事件的长度:绝对值
						float trackWidth = Math.abs(downXValue - currentX);
						long trackTime = currentTime - downTime;
						
						Log.i("Touch Event:", "Distance: " + trackWidth
								+ "px Time: " + trackTime + "ms");
						// 判断是否是向右滑屏
						if (downXValue < currentX && trackWidth > 200) {
													// 设定切换动画
							flipper.setInAnimation(AnimationUtils
									.loadAnimation(CoinActivity.this,
											R.anim.push_right_in));
							flipper.setOutAnimation(AnimationUtils
									.loadAnimation(CoinActivity.this,
											R.anim.push_right_out));
													// 既然是向右滑屏动作,就应该显示的是前一屏
							

							flipper.showPrevious();
							Log.e("TAG","PRO.....");
							changeView();
						}
						// 判断是否是向左滑屏
						if (downXValue > currentX && trackWidth > 200) {
													// 设定切换动画
							flipper.setInAnimation(AnimationUtils
									.loadAnimation(CoinActivity.this,
											R.anim.push_left_in));
							flipper.setOutAnimation(AnimationUtils
									.loadAnimation(CoinActivity.this,
											R.anim.push_left_out));
													// 既然是向左滑屏动作,就应该显示的是下一屏
							flipper.showNext();
							Log.e("TAG","NEXT.....");
							changeView();
						}
		            	break;
					}
				}
			}
			// The event counts as consumed whenever the view is clickable, even if the list
			// ignored it, so the rest of the gesture keeps arriving here.
			return ret || v.isClickable();
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("TAG","onDestroy.....");
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, and every key returns false without reaching the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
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
