/*
 * Lists recharge history. Each row shows a fixed coin icon, a line with the payment time and
 * amount, and a line with the gold received. Every item id is 0, so rows can be told apart only by
 * position.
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
import com.util.BitmapCache;
import com.util.ViewUtil;
import com.vo.UserRechargeRecord;

import java.util.List;

public class UserRechargeAdapterAdapter extends BaseAdapter {
	Context context = null;
	List<UserRechargeRecord> records = null;
	LayoutInflater layoutInflater = null;

	public UserRechargeAdapterAdapter(Context _context,	List<UserRechargeRecord> _records) {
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
			convertView = layoutInflater.inflate(
					R.layout.view_recharge_history_listview_item, null);
		}
		ImageView icon = ViewUtil.findView(convertView, R.id.itemicon);
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview);
		TextView desc = ViewUtil.findView(convertView, R.id.itemdesctextview);
		UserRechargeRecord vo = records.get(pos);
		// For a record with payment time T, price 50 and gold 500, the lines read "于T充值50元" and
		// "您获得金币数：500".
		name.setText("于" + vo.getDefrayTime() + "充值" + vo.getDefrayPrice() + "元");
		desc.setText("您获得金币数：" + vo.getGoldNumber());
		icon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_ljb, context));
		// Here the whole row switches background, not just its text: transparent for the last
		// position and the bottom border for the rest.
		if (pos == records.size() - 1) {
			convertView.setBackgroundResource(R.color.transparent);
		} else {
			convertView.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}
}
