/*
 * Renders image-and-caption rows from KeyValue pairs whose key is a drawable resource id and whose
 * value is the caption text. Click handling is optional. Only the three-argument constructor sets
 * a callback, and only then does each row report its position and pair.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.AppCallback;
import com.lorvetra.main.estudy.R;
import com.util.BitmapCache;
import com.util.ViewUtil;
import com.vo.KeyValue;

import java.util.List;

public class SingKeyValueAdapter extends BaseAdapter {

	LayoutInflater layoutInflater = null;
	AppCallback callback = null;
	Context context;
	List<KeyValue> records;

	public SingKeyValueAdapter(Context _context, final List<KeyValue> _records) {
		this.context = _context;
		this.records = _records;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public SingKeyValueAdapter(Context _context,final List<KeyValue> _records,AppCallback _callback){
		this.context = _context;
		this.records = _records;
		layoutInflater = LayoutInflater.from(context);
		this.callback = _callback;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final KeyValue bean = records.get(pos);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_share_imagetext_item, null);
		}

		ImageView view_image = ViewUtil.findView(convertView, R.id.view_image);
		TextView view_text = ViewUtil.findView(convertView, R.id.view_text);
		// The casts need an Integer key and a String value; any other type throws
		// ClassCastException when the row is drawn.
		view_image.setImageBitmap(BitmapCache.getInstance().getBitmap((Integer)bean.getKey(), context));
		view_text.setText((String) bean.getValue());
		// With the two-argument constructor the callback stays null, so rows get no click
		// listener.
		if(callback!=null){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each listener captures the position and pair of the bind that created it,
					// and a fresh listener is set on every bind.
					callback.callback(pos, bean);
				}
			});
		}
		
		if(pos!=records.size()-1){
		}
		return convertView;
	}
}
