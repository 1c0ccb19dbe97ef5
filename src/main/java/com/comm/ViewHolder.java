package com.comm;

import android.view.View;

import com.util.ViewUtil;

/**
 * 列表项视图中按id取子视图
 */
public class ViewHolder {
	public static <T extends View> T get(View convertView, int id) {
		return ViewUtil.findView(convertView, id);
	}
}
