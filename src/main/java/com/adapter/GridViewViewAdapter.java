/*
 * Supplies grid cells for IconText records. Each cell uses the fixed view_gridview_item layout,
 * shows a title from a string resource, and has its icon forced to a square iconSize pixels wide
 * taken from the constructor.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.BitmapCache;
import com.util.ViewUtil;
import com.vo.IconText;

import java.util.List;

public class GridViewViewAdapter extends BaseAdapter {

	LayoutInflater inflater;
	public GridViewViewAdapter(List<IconText> _list,Context _context,int _iconSize) {
		inflater= LayoutInflater.from(_context);
		list=_list;
		context=_context;
		iconSize=_iconSize;
	}
	int win_w=0;
	boolean isRes=false;
	List<IconText> list=null;
	int margin=0;
	Context context=null;
	int iconSize=0;
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns null for a null list instead of throwing.
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getIconResId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=inflater.inflate(R.layout.view_gridview_item,parent,false);
		TextView itemtext=ViewUtil.findView(convertView, R.id.gridtextview);
		ImageView itemimage=ViewUtil.findView(convertView, R.id.griditemicon);
		// New params are set on every bind, which requires the icon's parent to be a
		// RelativeLayout. Only width and height are carried, so any positioning rules from the
		// layout file are replaced.
		itemimage.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
		IconText vo=list.get(position);
		itemtext.setText(vo.getTextResId());
		itemimage.setImageBitmap(BitmapCache.getInstance().getBitmap(vo.getIconResId(), context));
		return convertView;
	}

}
