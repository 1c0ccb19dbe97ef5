/*
 * Binds IconText records to rows of the layout id given to the constructor. Each row shows an icon
 * from BitmapCache and a title from a string resource. The description text is shown only when the
 * record has one.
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
import com.vo.IconText;

import java.util.List;

public class IconTextAdapter extends BaseAdapter {
	Context context=null;
	List<IconText> records=null;
	LayoutInflater layoutInflater=null;
	int itemLayouResId;
	public IconTextAdapter(Context _context,List<IconText> _records,int _itemLayouResId){
		context=_context;
		records=_records;
		itemLayouResId=_itemLayouResId;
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
		// The icon resource id doubles as the row id, so records with the same icon share an id.
		return records.get(position).getIconResId();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Recycled rows arrive as convertView with the last record's content, so every field below
		// is set again on each call.
		if(convertView==null)
			convertView=layoutInflater.inflate(itemLayouResId, null);
		ImageView imageView=ViewUtil.findView(convertView, R.id.itemicon);
		TextView name=ViewUtil.findView(convertView, R.id.itemtextview);
		TextView itemdesctextview=ViewUtil.findView(convertView, R.id.itemdesctextview);
		IconText vo=records.get(pos);
		name.setText(vo.getTextResId());
		// Both visibility states are set so that a reused row never keeps an old description. When
		// the description is null, the view is hidden only if the layout contains it.
		if(vo.getItemDesc()!=null){
			itemdesctextview.setVisibility(View.VISIBLE);
			itemdesctextview.setText(vo.getItemDesc());
		}else{
			if(itemdesctextview!=null)
				itemdesctextview.setVisibility(View.GONE);
		}
		imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(vo.getIconResId(), context));
		return convertView;
	}

}
