/*
 * Binds a list of MobileNews records to list rows that show an image, a title and an optional
 * introduction. getView reuses a recycled row when one is given and refills all of it. It hands
 * the image to displayIcon, which loads it with the shared options below. Every row except the
 * last gets a bottom border. displayIcon and its options are static, so OnlineMediaCayAdapter
 * loads server icons the same way.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.CommUtil;
import com.util.ViewUtil;
import com.vo.MobileNews;

import java.util.List;

/**
 * Article rows of a news category: image, title and introduction. The list is kept, not copied,
 * so later pages added to it show after notifyDataSetChanged.
 */
public class OnlineMediaAdapter extends BaseAdapter {
	Context context = null;
	List<MobileNews> records = null;
	LayoutInflater layoutInflater = null;

	/**
	 * Shared by every row, and by OnlineMediaCayAdapter through displayIcon. The default news icon
	 * shows while loading, for a null URL and on failure. RGB_565 uses two bytes per pixel instead
	 * of the four of ARGB_8888.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_news_default)
			.showImageForEmptyUri(R.drawable.icon_news_default)
			.showImageOnFail(R.drawable.icon_news_default)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public OnlineMediaAdapter(Context _context, List<MobileNews> _records) {
		context = _context;
		records = _records;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem, getItemId and getView index the list directly, so
		// they rely on getCount being above zero.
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. A recycled row keeps the intro visibility and
		// background of its last use, so both are set on every call below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.view_onlinemedia_listview_item, parent, false);
		}
		ImageView icon = ViewUtil.findView(convertView, R.id.itemicon);
		TextView title = ViewUtil.findView(convertView, R.id.itemtextview);
		TextView intro = ViewUtil.findView(convertView, R.id.itemdesctextview);
		MobileNews vo = records.get(pos);
		title.setText(vo.getTitle());
		// An empty introduction is hidden with GONE so the title takes its space. VISIBLE is set
		// again because a recycled row may have hidden it.
		if (CommUtil.isEmpty(vo.getIntro())) {
			intro.setVisibility(View.GONE);
		} else {
			intro.setVisibility(View.VISIBLE);
			intro.setText(vo.getIntro());
		}
		displayIcon(vo.getIconUrl(), icon);
		// With five records, only position 4 gets the transparent background; positions 0 to 3 get
		// the bottom border.
		if (pos == records.size() - 1) {
			convertView.setBackgroundResource(R.color.transparent);
		} else {
			convertView.setBackgroundResource(R.drawable.onlinemedia_bottom_border_bg);
		}
		return convertView;
	}

	/**
	 * Loads a list image (also for OnlineMediaCayAdapter); no URL shows the default image.
	 */
	static void displayIcon(String iconUrl, ImageView icon) {
		ImageLoader.getInstance().displayImage(CommUtil.isEmpty(iconUrl) ? null
				: CommUtil.getImageUrl(iconUrl), icon, options);
	}
}
