/*
 * Builds a menu list from IconText entries, where each row shows a cached icon bitmap beside text
 * from a string resource id. getItem and getItemId both return the icon resource id, so a click
 * handler can identify an entry by its icon.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.BitmapCache;
import com.util.ViewUtil;
import com.vo.IconText;

import java.util.List;

public class UserCenterListAdapter extends BaseAdapter {
	Context context = null;
	List<IconText> records = null;
	List<Bitmap> bitmaps = null;
	LayoutInflater layoutInflater = null;

	public UserCenterListAdapter(Context _context, List<IconText> _records) {
		context = _context;
		records = _records;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position).getIconResId();
	}

	@Override
	public long getItemId(int position) {
		return records.get(position).getIconResId();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_cay_small_icon_listview_item, null);
		}
		ImageView icon = ViewUtil.findView(convertView, R.id.itemicon);
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview);
		IconText vo = records.get(pos);
		// setText(int) treats the value as a string resource id, so it must name a string
		// resource.
		name.setText(vo.getTextResId());
		icon.setImageBitmap(BitmapCache.getInstance().getBitmap(vo.getIconResId(), context));
		// The last row's text gets a transparent background and the others get the bottom border.
		if (pos == records.size() - 1) {
			name.setBackgroundResource(R.color.transparent);
		} else {
			name.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}
}
