/*
 * Groups local music by singer in an expandable list. fristLoad reads all local media on the
 * shared executor, builds a map from singer to songs, and posts the adapter to the main thread; a
 * null or empty result only changes the tip text. Tapping a child passes its group's album and the
 * child's position to the activity's rootView.setAlbum. Loading starts from onCreateView only on
 * restore.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.adapter.LocalAlbumListAdapter;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.lorvetra.main.estudy.LocalMusicActivity;
import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.AlbumClass;
import com.vo.MediaClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingerFragment extends BaseFragment {

	BaseExpandableListAdapter adapter = null;

	/**
	 * Typed as LocalMusicActivity because the child click calls its rootView directly.
	 */
	LocalMusicActivity context = null;

	ExpandableListView listview = null;

	Handler mainHandler = new Handler();

	TextView tip_textview = null;

	/** Lets the framework recreate the fragment; the activity is then taken in onCreateView. */
	public SingerFragment() {
	}

	public SingerFragment(LocalMusicActivity _context) {
		this.context = _context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After framework recreation the constructor left this null, so the hosting activity is
		// cast instead.
		if (context == null) {
			context = (LocalMusicActivity) getActivity();
		}
		rootView = inflater.inflate(R.layout.fragment_album, container, false);
		listview = ViewUtil.findView(rootView, R.id.listview);
		tip_textview = ViewUtil.findView(rootView,R.id.tip_textview);
		// The loading text stays until the background load replaces it or hides it.
		tip_textview.setText(R.string.loading_text);
		if (savedInstanceState != null) {
			fristLoad();
		}
	    listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int gpos, int cpos, long id) {
				// The group object is cast to AlbumClass, and cpos indexes that group's songs.
				AlbumClass album = (AlbumClass)adapter.getGroup(gpos);
				context.rootView.setAlbum(album, cpos, true);
				// Returning false leaves the click unconsumed.
				return false;
			}
	    	
	    });
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void fristLoad() {
		DefineApplication.getInstance().executorService.submit(new Runnable() {
			public void run() {
				AlbumClass album = LoadData.getLocalAllMusicAlbum(
						DefineApplication.MEDIA_ROOT_PATH, context);
				// A null album, a null media list and an empty one all end the same way: the tip
				// reads not found and no adapter is set.
				if(album==null||album.getMedias()==null||album.getMedias().size()==0){
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								tip_textview.setText(R.string.not_text);
							}
					});
						return ;
				}
				List<MediaClass> list = album.getMedias();
				// Songs A and C by s1 and B by s2 give {s1: [A, C], s2: [B]}; each group keeps
				// file order, the map keeps no group order, and a null singer is a valid key
				// grouping every song without one.
				final Map<String, List<MediaClass>> albummap = new HashMap<String, List<MediaClass>>();
				for (MediaClass m : list) {
					if (!albummap.containsKey(m.getSinger())) {
						List<MediaClass> ms = new ArrayList<MediaClass>();
						ms.add(m);
						albummap.put(m.getSinger(), ms);
					} else {
						albummap.get(m.getSinger()).add(m);
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						tip_textview.setVisibility(View.GONE);
						// The adapter is built on the main thread from a map no other thread
						// writes after this post.
						adapter = new LocalAlbumListAdapter(context, albummap);
						listview.setAdapter(adapter);
					}
				});
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存现在的状态
		outState.putBoolean("isSave", true);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
