/*
 * Binds NewsCay categories to list rows that show an icon and a name. A category whose resource id
 * is not -1 shows that drawable. Any other category loads its icon URL through
 * OnlineMediaAdapter.displayIcon with the same default image and cache options. Every name except
 * the last gets a bottom border.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ViewUtil;
import com.vo.NewsCay;

import java.util.List;

/**
 * Rows of news categories: icon and name. The list is kept, not copied, so categories appended to
 * it show after notifyDataSetChanged.
 */
public class OnlineMediaCayAdapter extends BaseAdapter {
	Context context = null;
	List<NewsCay> records = null;
	LayoutInflater layoutInflater = null;

	public OnlineMediaCayAdapter(Context _context, List<NewsCay> _records) {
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
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return records.get(position).getId();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_cay_small_icon_listview_item, parent, false);
		}
		ImageView icon = ViewUtil.findView(convertView, R.id.itemicon);
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview);
		NewsCay vo = records.get(pos);
		name.setText(vo.getText());
		// Built-in categories carry a drawable, server categories (-1) an icon URL.
		if (vo.getResId() != -1) {
			// The ImageView may be recycled from a row that started a URL load. Cancelling it
			// first stops that late load from replacing the drawable set next.
			ImageLoader.getInstance().cancelDisplayTask(icon);
			icon.setImageResource(vo.getResId());
		} else {
			OnlineMediaAdapter.displayIcon(vo.getIconUrl(), icon);
		}
		// The border goes on the name view, not on the whole row as in OnlineMediaAdapter. For
		// example, with three categories, only position 2 gets the transparent background.
		if (pos == records.size() - 1) {
			name.setBackgroundResource(R.color.transparent);
		} else {
			name.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}
}
