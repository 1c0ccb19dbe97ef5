/*
 * Lists the user's collected albums, one text line per record built from the push time, the word
 * "收藏" and the album name. Row ids come from the record's own id.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.UserCollecation;

import java.util.List;

public class UserCollectionListAdapter extends BaseAdapter {
	Context context = null;
	List<UserCollecation> records = null;
	List<Bitmap> bitmaps = null;
	LayoutInflater layoutInflater = null;

	public UserCollectionListAdapter(Context _context,
			List<UserCollecation> _records) {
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.view_colleaction_listview_item, parent, false);
		}
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview);
		UserCollecation vo = records.get(pos);
		// No date formatting is applied here; the push time is joined in its own string form.
		name.setText(vo.getPushtime() + " 收藏 " + vo.getAlbumname());
		// With 3 records, pos 2 gets a transparent background and pos 0 and 1 get the bottom
		// border.
		if (pos == records.size() - 1) {
			name.setBackgroundResource(R.color.transparent);
		} else {
			name.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}
}
