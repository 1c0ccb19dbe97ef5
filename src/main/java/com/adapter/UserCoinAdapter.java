/*
 * Lists coin transactions. Each line combines the push date formatted as year/month/day, the
 * direction of the transaction and the coin count without its sign. A null list counts as empty.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.UserCoinRecord;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserCoinAdapter extends BaseAdapter {

	/**
	 * One formatter is reused for every row, and getView calls it on the UI thread.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	Context context = null;
	List<UserCoinRecord> records = null;
	LayoutInflater layoutInflater = null;

	public UserCoinAdapter(Context _context, List<UserCoinRecord> _records) {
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
			convertView = layoutInflater.inflate(R.layout.view_coin_listview_item, null);
		}
		ImageView view = ViewUtil.findView(convertView, R.id.itemicon);
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview);
		UserCoinRecord vo = records.get(pos);
		// Positive counts read "收入", while zero or negative counts read "支付", and Math.abs drops
		// the sign. A record of -30 shows the date then "支付30币", and a record of 0 shows "支付0币".
		name.setText( sdf.format(vo.getPushtime())+(vo.getCoinumber()>0?"收入":"支付")+Math.abs(vo.getCoinumber())+"币");
		if (pos == records.size() - 1) {
			name.setBackgroundResource(R.color.transparent);
		} else {
			name.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}
}
