/*
 * Local music screen with four tabs (songs, singers, albums, folders) above a sliding playback
 * panel. onCreate inflates one title item per tab, tags each with its index, and adds the first
 * fragment directly. Clicking another item swaps fragments through switchFragmentContent, updates
 * currFragment and marks that item selected. tags, titles, icons, fragments and titleItems are
 * parallel arrays indexed by tab, so they must keep the same length and order.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevex.AlbumFragment;
import com.quarevex.FolderFragment;
import com.quarevex.SingMusicFragment;
import com.quarevex.SingerFragment;
import com.view.TitleView;

/**
 * 本地音乐：单曲、歌手、专辑、文件夹四个标签，底部为播放栏
 */
public class LocalMusicActivity extends SlidingUpPanelBaseActivity {

	TitleView titleView = null;
	LinearLayout local_music_title_layout = null;

	Fragment[] fragments = null;
	String[] tags = {"SingMusicFragment", "SingerFragment", "AlbumFragment", "FolderFragment"};
	String[] titles = {"单曲", "歌手", "专辑", "文件夹"};
	int[] icons = {R.drawable.icon_local_dq, R.drawable.icon_loac_gs, R.drawable.icon_local_zj, R.drawable.icon_local_wjj};
	/**
	 * Its length of 4 sets the loop count in onCreate and changeView. Every parallel array must
	 * have at least this many entries.
	 */
	View[] titleItems = new View[4];
	Fragment currFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView.setContentLayout(R.layout.activity_localmusic, this);

		// 播放面板里也有title_layout，在内容区中查找
		View content = findView(R.id.audioview_maincontent_layout);
		titleView = findView(content, R.id.title_layout);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText(R.string.local_title);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

		// One instance per tab, created once here and reused on every switch. A tab shows the same
		// fragment object each time it is selected.
		fragments = new Fragment[]{new SingMusicFragment(this), new SingerFragment(this),
				new AlbumFragment(this), new FolderFragment(this)};

		local_music_title_layout = findView(content, R.id.local_music_title_layout);
		for (int i = 0; i < titleItems.length; i++) {
			View item = getLayoutInflater().inflate(R.layout.view_local_music_title_item, local_music_title_layout, false);
			((ImageView) findView(item, R.id.itemicon)).setImageResource(icons[i]);
			((TextView) findView(item, R.id.itemtextview)).setText(titles[i]);
			// The boxed index lets the single shared listener find the tab. onClick casts it back
			// to Integer.
			item.setTag(i);
			item.setOnClickListener(titleItemClickListener);
			local_music_title_layout.addView(item);
			titleItems[i] = item;
		}

		// 第一个标签直接加入（FragmentManager还没有fragment时switchFragmentContent无法遍历）
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_main_content_layout, fragments[0], tags[0])
				.commit();
		currFragment = fragments[0];
		changeView(0);
	}

	View.OnClickListener titleItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// Clicking the tab that is already shown does nothing.
			if (currFragment != fragments[index]) {
				switchFragmentContent(currFragment, fragments[index], tags[index], null);
				currFragment = fragments[index];
				changeView(index);
			}
		}
	};

	/**
	 * Marks only the item at index as selected. For index 2, items 0, 1 and 3 are cleared.
	 */
	void changeView(int index) {
		for (int i = 0; i < titleItems.length; i++) {
			titleItems[i].setSelected(i == index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 先关闭播放面板上打开的部分，没有时关闭界面（标签切换记在回退栈里，不逐个回退）
			if (audioPlayViewKeyDown(keyCode, event)) {
				finish();
			}
			// Returning true in both branches consumes Back, so super.onKeyDown never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
