/*
 * Shows File entries in rows built from the album row layout. Plain files get the default media
 * icon and no arrow. Anything else gets a folder icon and a right arrow, marking it as something
 * to open.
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

import java.io.File;
import java.util.List;

public class LocalFolderListAdapter extends BaseAdapter {
	Context context=null;
	List<File> records=null;
	LayoutInflater layoutInflater=null;
	View.OnClickListener delCallback=null;

	public LocalFolderListAdapter(Context _context,List<File> _records){
		context=_context;
		records=_records;
		layoutInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records!=null?records.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null here, and getItemId returns 0, for every position, so callers must read the
		// File from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=layoutInflater.inflate(R.layout.view_localalbum_listview_item, parent,false);
		ImageView itemicon=ViewUtil.findView(convertView, R.id.itemicon);
		ImageView itemright=ViewUtil.findView(convertView, R.id.itemright);
		TextView itemtextview=ViewUtil.findView(convertView, R.id.itemtextview);
		File vo=records.get(pos);
		itemtextview.setText(vo.getName());
		// isFile is false both for a directory and for a path that no longer exists, so a missing
		// file shows as a folder. Both branches set visibility and icon so a recycled row is fully
		// reset.
		if(vo.isFile()){
			itemright.setVisibility(View.GONE);
			itemicon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_media_default, context));
		}else{
			itemright.setVisibility(View.VISIBLE);
			itemicon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_folder, context));
		}
		return convertView;
	}

}
