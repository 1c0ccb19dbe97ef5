/*
 * Shows purchase records as an expandable list. Each group row shows the movie name, with an
 * indicator whose selected state follows expansion. Each group has one child, a LinearLayout that
 * is rebuilt on every bind from five label/value rows plus a final row that hides its content and
 * shows the view-info text. The group view and the child view read the same record through
 * groupPosition.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.LoadData;
import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.KeyValue;
import com.vo.MobileUserBuyRecord;

import java.util.ArrayList;
import java.util.List;

public class UserBuyListAdapter extends BaseExpandableListAdapter {
	Context context = null;
	List<MobileUserBuyRecord> records = null;
	List<Bitmap> bitmaps = null;
	LayoutInflater layoutInflater = null;

	public UserBuyListAdapter(Context _context,
			List<MobileUserBuyRecord> _records) {
		context = _context;
		records = _records;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_linearlayout,
					parent, false);
		}
		MobileUserBuyRecord vo = records.get(groupPosition);
		LinearLayout l = (LinearLayout) convertView;
		// A recycled layout still holds the rows of the record it showed before; without clearing
		// it, each rebind would append six more rows.
		l.removeAllViews();
		// The labels are movie name, purchase time, amount, payment method and order number. The
		// movie name goes through LoadData.parseAlbumNameDelJS, as it does in the group row.
		List<KeyValue> list = new ArrayList<KeyValue>();
		list.add(new KeyValue("影片名称", LoadData.parseAlbumNameDelJS(vo.getMovieName())));
		list.add(new KeyValue("购买时间", vo.getDefrayTime()));
		list.add(new KeyValue("购买金额", vo.getDefrayPrice()));
		list.add(new KeyValue("支付方式", vo.getAccountType()));
		list.add(new KeyValue("订单号    ", vo.getSerialNumber()));
		for (int i = 0; i < list.size(); i++) {
			View c = layoutInflater.inflate(
					R.layout.view_user_buys_infomation_listview_item, l, false);
			TextView name = ViewUtil.findView(c, R.id.itemtextview);
			TextView desc = ViewUtil.findView(c,
					R.id.itemdesctextview);
			// Prefixing "" turns any value into text, so a null value shows as "null".
			name.setText("" + list.get(i).getKey());
			desc.setText("" + list.get(i).getValue());
			l.addView(c);
		}

		// A sixth row reuses the same item layout. Hiding contentlayout and showing
		// click_viewinfo_textview makes it the view-info row, so an expanded record has six rows
		// in total.
		View c = layoutInflater.inflate(
				R.layout.view_user_buys_infomation_listview_item, l, false);
		TextView click_viewinfo_textview = ViewUtil.findView(c,
				R.id.click_viewinfo_textview);
		ViewUtil.findView(c, R.id.contentlayout).setVisibility(View.GONE);
		click_viewinfo_textview.setVisibility(View.VISIBLE);
		l.addView(c);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the detail panel built in getChildView.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return records.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return records.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int pos, boolean isExpaned, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.view_colleaction_listview_item, parent, false);
		}
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview);
		View itemright = ViewUtil.findView(convertView, R.id.itemright);
		MobileUserBuyRecord vo = records.get(pos);
		name.setText(LoadData.parseAlbumNameDelJS(vo.getMovieName()));
		// The right-hand indicator is selected while its group is expanded and cleared when it
		// collapses.
		itemright.setSelected(isExpaned);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
