/*
 * Lists every local music file as one album. fristLoad reads the album from MEDIA_ROOT_PATH on the
 * shared executor, builds the adapter there, then posts to the main thread to show either the list
 * or the not-found layout. A tapped row passes the album and its position to LocalMusicActivity's
 * rootView.setAlbum. The load starts from onCreateView only when the fragment is being restored.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.LocalSingMusicListAdapter;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.lorvetra.main.estudy.LocalMusicActivity;
import com.lorvetra.main.estudy.R;
import com.util.ViewUtil;
import com.vo.AlbumClass;
import com.vo.MediaClass;

import java.util.List;

public class SingMusicFragment extends BaseFragment {

	/**
	 * Used for loading, for the adapter and for the click cast, so it must be a
	 * LocalMusicActivity.
	 */
	Context context = null;
	View notfind_music_layout = null;
	TextView notfind_music_tip_textview = null;

	ListView listview = null;

	Handler mainHandler = new Handler();

	BaseAdapter adapter = null;

	/**
	 * Written by the background load and read by the row click; it stays null until the load has
	 * finished.
	 */
	AlbumClass album = null;

	/** Lets the framework recreate the fragment; the activity is then taken in onCreateView. */
	public SingMusicFragment() {
	}

	public SingMusicFragment(Context _context) {
		this.context = _context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment recreated through the no-argument constructor has no context yet, so the
		// activity is taken instead.
		if (context == null) {
			context = getActivity();
		}
		rootView = inflater.inflate(R.layout.fragment_localmusic, container,
				false);
		notfind_music_layout = ViewUtil.findView(rootView, R.id.notfind_music_layout);
		notfind_music_tip_textview = ViewUtil.findView(rootView,
				R.id.notfind_music_tip_textview);
		listview = ViewUtil.findView(rootView, R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((LocalMusicActivity) context).rootView.setAlbum(album,
						position, true);
			}

		});

		// On restore the list is reloaded at once.
		if (savedInstanceState != null) {
			fristLoad();
		}
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("TAG", "......DSDSHIDEN.......");
	}

	@Override
	public void onResume() {
		super.onResume();
		show();
		Log.e("TAG", "FRAGMENT ONRESUME.............");
	}

	@Override
	protected void fristLoad() {
		// File loading and adapter construction run off the main thread; only view changes are
		// posted back through mainHandler.
		DefineApplication.getInstance().executorService.submit(new Runnable() {
			public void run() {
				album = LoadData.getLocalAllMusicAlbum(
						DefineApplication.MEDIA_ROOT_PATH, context);
				final List<MediaClass> list = album.getMedias();
				adapter = new LocalSingMusicListAdapter(context, list);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						// An empty list shows the not-found layout with its tip text hidden, and
						// the list is left as it was.
						if (list.size() != 0) {
							notfind_music_layout.setVisibility(View.GONE);
							notfind_music_tip_textview.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							listview.setAdapter(adapter);
						} else {
							notfind_music_layout.setVisibility(View.VISIBLE);
							notfind_music_tip_textview.setVisibility(View.GONE);
						}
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
}
