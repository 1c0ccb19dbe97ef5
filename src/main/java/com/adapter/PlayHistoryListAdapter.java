/*
 * Binds play-history records to rows that show the media name, a "singer-album" line and a
 * one-based sequence number. A tap on a row's delete icon passes that row's record to the supplied
 * AppCallback. The adapter holds the caller's list by reference, so the caller edits that list and
 * then refreshes the adapter.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.comm.AppCallback;
import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.MediaClass;
import com.vo.PlayHistory;

import java.util.List;

public class PlayHistoryListAdapter extends BaseAdapter {
	Context context = null;
	List<PlayHistory> records = null;
	LayoutInflater layoutInflater = null;
	AppCallback callback;
	
	public PlayHistoryListAdapter(Context _context,List<PlayHistory> _records,AppCallback _callback){
		context = _context;
		records = _records;
		this.callback = _callback;
		layoutInflater = LayoutInflater.from(context);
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
		// Row ids come from the record's own id, not from its position.
		return records.get(position).getId();
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_playlist_listview_item, parent,false);
        }
		TextView name = ViewUtil.findView(convertView, R.id.itemtextview); 
		TextView desc = ViewUtil.findView(convertView, R.id.itemdesctextview); 
		TextView itemxh = ViewUtil.findView(convertView, R.id.itemxh); 
		View right_del_icon_imageview = ViewUtil.findView(convertView, R.id.right_del_icon_imageview);
		View content_layout = ViewUtil.findView(convertView, R.id.content_layout);
		final PlayHistory vo = records.get(pos);
		MediaClass media = vo.getMediaClass();
		name.setText(media.getName());
		desc.setText(media.getSinger()+"-"+media.getAlbum());
		// Positions are zero-based, so pos 0 shows "1" and pos 4 shows "5".
		itemxh.setText(""+(pos+1));
		// The listener is replaced on every bind, so a recycled row reports the record it shows
		// now, not the one it was first inflated for.
		right_del_icon_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.callback(vo);
			}
		});
		// Only the final row drops the bottom-border background: with 5 records, pos 4 is
		// transparent and pos 0 to 3 get the border.
		if(pos==records.size()-1){
			content_layout.setBackgroundResource(R.color.transparent);
		}else{
			content_layout.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}
}
