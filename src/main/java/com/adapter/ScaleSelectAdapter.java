/*
 * Shows recharge scale options as a single-choice list, where each row shows the option name and a
 * green tick appears only when the option's select flag is set. A tap rewrites the flags on the
 * shared list so that exactly one is true, redraws the list, then hands the chosen option to the
 * AppCallback.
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
import com.vo.RechargeScale;

import java.util.List;

public class ScaleSelectAdapter extends BaseAdapter {
	
	List<RechargeScale> records = null;
	Context context = null;
	LayoutInflater layoutInflater = null;
	AppCallback callback = null;

	public ScaleSelectAdapter(Context _context, List<RechargeScale> _records,AppCallback _callback) {
		context = _context;
		records = _records;
		this.callback = _callback;
		layoutInflater = LayoutInflater.from(context);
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
		final RechargeScale bean = records.get(pos);

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_scale_select_item, parent, false);
		}

		final TextView nameTextView = ViewUtil.findView(convertView, R.id.name_textview);
		ImageView selectIcon = ViewUtil.findView(convertView, R.id.select_btnview);

		nameTextView.setText(bean.getName());
		// The same flag drives the text view's selected state and the tick's visibility below.
		nameTextView.setSelected(bean.getSelect());
		// The tick bitmap is set on every bind, and only the visibility decides whether it shows.
		selectIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_green_ok_select, context));
		selectIcon.setVisibility(bean.getSelect()?View.VISIBLE:View.GONE);
		if(pos==records.size()-1){
			convertView.setBackgroundResource(R.color.transparent);
		}else{
			convertView.setBackgroundResource(R.drawable.bottom_border_bg);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing every flag first keeps a single selection even if several flags were
				// set: with flags [true, false, true] and a tap on pos 1, the result is [false,
				// true, false].
				for (RechargeScale bean : records) {
					bean.setSelect(false);
				}
				records.get(pos).setSelect(true);
				// Redrawing before the callback makes the other rows drop their ticks.
				notifyDataSetChanged();
				callback.callback(records.get(pos));
			}
		});
		
		return convertView;
	}
}
