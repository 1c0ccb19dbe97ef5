/*
 * Wraps a fixed bottom layout around content whose layout resource is named by an attribute. The
 * attribute-taking constructors read that resource id and then build the view. setLayout fills
 * this view with view_bottom_border and, when an id was given, inflates it into
 * viewbottom_content. The one-argument constructor never calls setLayout, so it stays empty.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvetra.main.estudy.R;

/**
 * 底部视图容器，内容布局由layoutId属性指定
 */
public class BottomBorderView extends RelativeLayout{
	View mainview = null;
	Context context = null;
	/**
	 * -1 marks that no content layout was given.
	 */
	int layoutId = -1; 
	public BottomBorderView(Context _context) {
		super(_context);
	}
	
	public BottomBorderView(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		
		if(attrs !=null){
			TypedArray ta = _context.obtainStyledAttributes(attrs, R.styleable.DefinaLayout);
			if(ta != null){
				// Reads index 1 of DefinaLayout as a resource id, defaulting to -1; ADView reads
				// index 0 of the same styleable.
				layoutId = ta.getResourceId(1, -1);
			}
			ta.recycle();// 一定要调用，否则这次的设定会对下次的使用造成影响
		}
		
		setLayout(_context);
	}
	
	public BottomBorderView(Context _context, AttributeSet attrs, int defStyle) {
		super(_context, attrs, defStyle);
		if(attrs != null){
			TypedArray ta = _context.obtainStyledAttributes(attrs, R.styleable.DefinaLayout);
			if(ta != null){
				layoutId = ta.getResourceId(1, -1);
			}
			ta.recycle();
		}
		
		setLayout(_context);
		
	}
	
	/**
	 * 设置布局，包含当前底部固定视图
	 */
	private void setLayout(Context _context){
		Log.e("TAG", "layoutId::::" + layoutId);
		this.context = _context;
		mainview = LayoutInflater.from(context).inflate(R.layout.view_bottom_border, null);
		// The same match_parent params object is given to both views; the LinearLayout converts it
		// to its own params type, keeping the width and height.
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainview.setLayoutParams(relLayoutParams);
		//添加当前视图
		if(layoutId != -1){
			LinearLayout content = (LinearLayout)mainview.findViewById(R.id.viewbottom_content);
			View contentview = LayoutInflater.from(context).inflate(layoutId, null);
			contentview.setLayoutParams(relLayoutParams);
			content.addView(contentview);
		}
		addView(mainview);
	}
}
