/*
 * Shows local MediaClass records as numbered rows with the media name and singer, the number being
 * the position plus one. The last row's text area is transparent, while every other row has a
 * bottom border.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.MediaClass;

import java.util.List;

public class LocalMediaListAdapter extends BaseAdapter {
	Context context=null;
	List<MediaClass> records=null;
	List<Bitmap> bitmaps=null;
	LayoutInflater layoutInflater=null;
	public LocalMediaListAdapter(Context _context,List<MediaClass> _records){
		context=_context;
		records=_records;
		layoutInflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return records!=null?records.size():0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the media's own id as the row id.
		return records.get(position).getId();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=layoutInflater.inflate(R.layout.view_local_media_listview_item,null);
		TextView itemxh=ViewUtil.findView(convertView, R.id.itemxh);
		View itemtextviewlayout=ViewUtil.findView(convertView, R.id.itemtextviewlayout);
		ImageView icon=ViewUtil.findView(convertView, R.id.itemicon);
		TextView itemname=ViewUtil.findView(convertView, R.id.itemname);
		TextView itemgs=ViewUtil.findView(convertView, R.id.itemgs);
		MediaClass vo=records.get(pos);
		// Concatenating with an empty string turns the int into text; passing pos+1 directly would
		// be read as a string resource id. Position 0 shows 1.
		itemxh.setText(""+(pos+1));
		itemname.setText(vo.getName());
		itemgs.setText(vo.getSinger()); 
		// Both branches set a background so a recycled row never keeps the divider state of its
		// earlier position.
		if(pos==records.size()-1)
			itemtextviewlayout.setBackgroundResource(R.color.transparent);
		else
			itemtextviewlayout.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		return convertView;
	}

}
