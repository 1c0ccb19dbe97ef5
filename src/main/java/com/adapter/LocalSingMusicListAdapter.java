/*
 * Lists songs as rows showing the name and a singer-album line, using the
 * view_localsingmusic_listview_item layout. Every row except the last gets a bottom-border
 * background.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.MediaClass;

import java.util.List;

public class LocalSingMusicListAdapter extends BaseAdapter {
	Context context=null;
	List<MediaClass> records=null;
	LayoutInflater layoutInflater=null;
	View.OnClickListener delCallback=null;

	public LocalSingMusicListAdapter(Context _context,List<MediaClass> _records){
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
		return records.get(position).getId();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Reused rows keep their old text until the setters below overwrite it, which they do on
		// every call.
		if(convertView==null)
			convertView=layoutInflater.inflate(R.layout.view_localsingmusic_listview_item, null);
		TextView name=ViewUtil.findView(convertView, R.id.itemtextview);
		TextView itemdesctextview=ViewUtil.findView(convertView, R.id.itemdesctextview);
		View content_layout=ViewUtil.findView(convertView, R.id.content_layout);
		MediaClass vo=records.get(pos);
		name.setText(vo.getName());
		// Joined with a hyphen. A null singer or album appears as the text null, because string
		// concatenation converts null that way.
		itemdesctextview.setText(vo.getSinger()+"-"+vo.getAlbum());
		// With three songs, positions 0 and 1 get the border and position 2 is transparent. Both
		// cases are set so recycling cannot carry over the wrong background.
		if(pos==records.size()-1)
			content_layout.setBackgroundResource(R.color.transparent);
		else
			content_layout.setBackgroundResource(R.drawable.localsingmusic_bottom_border_bg);
		return convertView;
	}

}
