/*
 * Carries a payload for a click and does nothing on click; the varargs constructor stores the
 * whole argument array as that payload.
 */
package com.comm;

import android.view.View;

public class ViewOnClickListener implements android.view.View.OnClickListener{

	private Object params;   
	
	public ViewOnClickListener(Object... params) {
		this.params = params;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public Object getParams() {
		return params;
	}
	public void setParams(Object params) {
		this.params = params;
	}
}
