/*
 * A title bar that inflates the view_title_define layout into itself and exposes its title text,
 * left, right and centre buttons. Every constructor runs setLayout before initView, because
 * initView looks up each child in the inflated mainview. The left button finishes the hosting
 * Activity until a caller replaces its listener. The other methods switch button visibility, set
 * images taken from BitmapCache and attach click listeners.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.BitmapCache;
import com.util.ViewUtil;

public class TitleView  extends RelativeLayout {
	private TextView title_textview;
	private LinearLayout title_left_textview_layout;
	private ImageButton title_left_btn;
	private ImageButton title_right_btn;
	private ImageButton title_center_btn;
	private RelativeLayout layout_head;
	
	/**
	 * The inflated layout; all child lookups and setBackground go through it.
	 */
	View mainview=null;
	/**
	 * Used to finish the Activity and to load bitmaps through BitmapCache.
	 */
	Context _context=null;
	
	
	public TitleView(Context context) {
		super(context);
		setLayout(context);
		initView();
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayout(context);
		initView();
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayout(context);
		initView();
	}
	
	private void setLayout(Context context){
		   mainview=LayoutInflater.from(context).inflate(R.layout.view_title_define, null);
		   // Full width, with height wrapping the content.
		   mainview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		   _context=context;
		   this.addView(mainview);
	}
	/*设置标题栏背景资源 */
	public void setBackground(int resId){
		// Targets the inner layout_head, not this RelativeLayout itself.
		mainview.findViewById(R.id.layout_head).setBackgroundResource(resId);
	}
	
	
	/**
	 * 初始化标题栏控件, 左侧按钮默认关闭所在的Activity
	 */
	public void initView(){
		title_textview=(TextView)mainview.findViewById(R.id.title_textview);
		title_left_textview_layout=ViewUtil.findView(mainview, R.id.title_left_textview_layout);
		title_right_btn=(ImageButton)mainview.findViewById(R.id.title_right_btn);
		title_center_btn=(ImageButton)mainview.findViewById(R.id.title_center_btn);
		layout_head=(RelativeLayout)mainview.findViewById(R.id.layout_head);
		title_left_btn=(ImageButton)mainview.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("TAG", "我是TITLE CLICK....");
				// Only an Activity context is finished; with any other context the click does
				// nothing.
				if(_context instanceof Activity){
					((Activity)_context).finish();
				}
			}
		});
	}
	
	public TextView getTitleView(){
		return title_textview;
	}
	
	public void setTitleText(CharSequence text) {
		title_textview.setText(text);
	}

	public void setTitleText(int resId) {
		title_textview.setText(resId);
	}
	
	
	/**
	 * Reads the measured height, so it returns 0 until the bar has been laid out.
	 */
	public int getTitleHeight(){
		return layout_head.getHeight();
	}
	
	
	public void hideLeftBtn(){
		title_left_btn.setVisibility(View.GONE);
	}
	
	public void showLeftBtn(){
		title_left_btn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces the left image button with a text label; a null listener leaves the label's current
	 * listener in place.
	 */
	public void setLeftTextClickLisntener(int textResId,OnClickListener listener){
		title_left_textview_layout.setVisibility(View.VISIBLE);
		title_left_btn.setVisibility(View.GONE);
		((TextView)ViewUtil.findView(title_left_textview_layout, R.id.title_left_textview))
			.setText(textResId);
		if(listener!=null){
			title_left_textview_layout.setOnClickListener(listener);
		}
	}
	
	/**
	 * A null listener keeps the default finish behaviour.
	 */
	public void setLeftClickLisntener(OnClickListener listener){
		if(listener!=null){
			title_left_btn.setOnClickListener(listener);
		}
	}
	
	/**
	 * Shows the image button and hides the text label, the reverse of setLeftTextClickLisntener;
	 * srcId is resolved through BitmapCache.
	 */
	public void setLeftClickLisntener(int srcId,OnClickListener listener){
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_textview_layout.setVisibility(View.GONE);
		title_left_btn.setImageBitmap(
				BitmapCache.getInstance().getBitmap(srcId, _context));
		if(listener!=null){
			title_left_btn.setOnClickListener(listener);
		}
	}
	
	public void showRightImageBtn(){
		title_right_btn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the right button; a null listener keeps any earlier one.
	 */
	public void setRightImageBtn(OnClickListener listener){
		title_right_btn.setVisibility(View.VISIBLE);
		if(listener!=null){
			title_right_btn.setOnClickListener(listener);
		}
	}
	
	public void setRightImageBtn(int srcId,OnClickListener listener){
		title_right_btn.setImageBitmap(
				BitmapCache.getInstance().getBitmap(srcId, _context));
		title_right_btn.setVisibility(View.VISIBLE);
		if(listener!=null){
			title_right_btn.setOnClickListener(listener);
		}
	}
	
	public void settCenterBtn(OnClickListener listener){
		title_center_btn.setVisibility(View.VISIBLE);
		if(listener!=null){
			title_center_btn.setOnClickListener(listener);
		}
	}
	
	/**
	 * Sets the image before showing the button; a null listener keeps any earlier one.
	 */
	public void setCenterBtn(int srcId,OnClickListener listener){
		title_center_btn.setImageBitmap(
				BitmapCache.getInstance().getBitmap(srcId, _context));
		title_center_btn.setVisibility(View.VISIBLE);
		if(listener!=null){
			title_center_btn.setOnClickListener(listener);
		}
	}
	
	public void visibilityCenterBtn(boolean isShow){
		title_center_btn.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	
	public View getLeftImageBtn(){
		return title_left_btn;
	}
	
	public View getRightImageBtn(){
		return title_right_btn;
	}
	
	public View getCenterImageBtn(){
		return title_center_btn;
	}
	
	
	public void hideRightImageBtn(){
		title_right_btn.setVisibility(View.GONE);
	}
	
	public void hideCenterImageBtn(){
		title_center_btn.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏
	 */
	public void hiden(){
		// Hides the whole bar, not just its buttons.
		setVisibility(View.GONE);
	}
	
}
