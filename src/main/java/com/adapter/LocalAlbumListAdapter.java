/*
 * Drives an expandable list in which each group is an album built from one map entry, with the key
 * as its name and the value as its media list. Each child row is one MediaClass from that list.
 * The constructor turns the map into AlbumClass records once, so entries added to or removed from
 * the map afterwards do not change the groups. Group rows show the album name and an arrow; child
 * rows show the media name.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.BitmapCache;
import com.util.ViewUtil;
import com.vo.AlbumClass;
import com.vo.MediaClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalAlbumListAdapter extends BaseExpandableListAdapter {
	Context context=null;
	List<AlbumClass> records=null;
	LayoutInflater layoutInflater=null;
	View.OnClickListener delCallback=null;
	public LocalAlbumListAdapter(Context _context,Map<String,List<MediaClass>> _records){
		context=_context;
		List<AlbumClass> list=new ArrayList<AlbumClass>();
		// Group order follows the map's iteration order, so with a HashMap the order is not fixed.
		for(Map.Entry<String, List<MediaClass>> m:_records.entrySet()){
			// Entries with a null or empty list produce no group; for example, a map of three
			// entries with one empty list yields two groups.
			if(m.getValue()==null||m.getValue().size()==0)continue;
			AlbumClass album=new AlbumClass();
			album.setName(m.getKey());
			album.setMedias(m.getValue());
			album.setIsLocal(true);// 本地分组专辑：播放器弹窗的专辑行打开本地音乐
			list.add(album);
		}
		records=list;
		layoutInflater=LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return records.get(groupPosition).getMedias().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return records.get(groupPosition).getMedias().get(childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=layoutInflater.inflate(R.layout.view_localalbum_listview_child_item, parent,false);
		TextView itemtextview=ViewUtil.findView(convertView, R.id.itemtextview);
		MediaClass vo=records.get(groupPosition).getMedias().get(childPosition);
		itemtextview.setText(vo.getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return records.get(groupPosition).getMedias().size();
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
		return records.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int pos, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=layoutInflater.inflate(R.layout.view_localalbum_listview_item, parent,false);
		ImageView itemright=ViewUtil.findView(convertView, R.id.itemright);
		TextView itemtextview=ViewUtil.findView(convertView, R.id.itemtextview);
		AlbumClass vo=records.get(pos);
		itemtextview.setText(vo.getName());
		// The list supplies isExpanded on every bind, so the arrow points right when the group is
		// collapsed and down when it is open, with no extra state kept here.
		if(!isExpanded)
			itemright.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_to_right, context));
		else
			itemright.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_to_bottom, context));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False tells the list that these ids cannot be relied on to match the same items after
		// the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events.
		return true;
	}

}
