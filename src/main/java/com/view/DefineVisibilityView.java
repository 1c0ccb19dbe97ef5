/*
 * Reports visibility changes of this view, or of any ancestor, to an AppCallback. The callback
 * receives only the new visibility value, not which view changed. Changes before
 * setVisibilityCallback is called are dropped by the null check.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.comm.AppCallback;

public class DefineVisibilityView extends RelativeLayout{

	AppCallback callback = null;
	
	public DefineVisibilityView(Context context) {
		super(context);
	}

	public DefineVisibilityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DefineVisibilityView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setVisibilityCallback(AppCallback callback){
		this.callback = callback;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(callback != null) callback.callback(visibility);
	}
}
