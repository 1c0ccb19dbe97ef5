/*
 * Lists saved search texts, one per row. Taps on each row's right-hand control all go to one click
 * listener supplied by the caller, which tells rows apart by the view tag holding the record's id.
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
import com.vo.SearchHistory;

import java.util.List;

public class SearchHistoryListAdapter extends BaseAdapter {
	Context context = null;
	List<SearchHistory> records = null;
	LayoutInflater layoutInflater = null;
	View.OnClickListener delCallback;

	public SearchHistoryListAdapter(Context _context,
			List<SearchHistory> _records, View.OnClickListener _delCallback) {
		context = _context;
		records = _records;
		delCallback = _delCallback;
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
		// Row ids are the records' own ids.
		return records.get(position).getId();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.view_search_history_listview_item, null);
		}
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview);
		View itemright = ViewUtil.findView(convertView, R.id.itemright);
		SearchHistory vo = records.get(pos);
		name.setText(vo.getContent());
		// The tag is rewritten on every bind, so the shared listener reads the id of the record a
		// recycled row shows now, not the one it first held.
		itemright.setTag(vo.getId());
		itemright.setOnClickListener(delCallback);
		// The last row gets a transparent background and every other row gets the bottom border.
		if (pos == records.size() - 1) {
			convertView.setBackgroundResource(R.color.transparent);
		} else {
			convertView
					.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}
}
