/*
 * Shows a list of label/value pairs, one per row. Each row's content area gets a bottom border
 * except on the last row. A null list counts as empty.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.KeyValue;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserRechargeInfomationAdapterAdapter extends BaseAdapter {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	Context context = null;
	List<KeyValue> records = null;
	LayoutInflater layoutInflater = null;

	public UserRechargeInfomationAdapterAdapter(Context _context,
			List<KeyValue> _records) {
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
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_user_recharge_infomation_listview_item, null);
		}
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview);
		TextView desc = ViewUtil.findView(convertView, R.id.itemdesctextview);
		View contentlayout = ViewUtil.findView(convertView, R.id.contentlayout);
		KeyValue vo = records.get(pos);
		// Both sides become text by concatenation with "", so non-string keys and values show
		// their toString and null shows "null".
		name.setText("" + vo.getKey());
		desc.setText("" + vo.getValue());
		// With 4 pairs, the content area at pos 3 is transparent and pos 0 to 2 get the bottom
		// border.
		if (pos == records.size() - 1) {
			contentlayout.setBackgroundResource(R.color.transparent);
		} else {
			contentlayout.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}

}
