/*
 * Shows local music grouped by album in an expandable list. When the fragment is rebuilt from
 * saved state, onCreateView calls fristLoad. fristLoad reads every local medium on the shared
 * executor and buckets the media by album name. It then posts back to the main thread either a
 * "nothing found" tip or a new adapter built from those buckets. Tapping a child hands that
 * group's album and the child's index to the activity's player view.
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

/**
 * Fragment本地专辑
 */
public class AlbumFragment extends BaseFragment {
	/**
	 * Stays null until the posted runnable in fristLoad installs it, and the child-click listener
	 * reads groups from it.
	 */
	BaseExpandableListAdapter adapter = null;
	LocalMusicActivity context = null;
	ExpandableListView listview = null;
    Handler mainHandler = new Handler();
    TextView tip_textview = null;

    /** Lets the framework recreate the fragment; the activity is then taken in onCreateView. */
    public AlbumFragment() {
    }

    /**
     * Keeps the hosting activity so the loader and the click handler can reach its player view
     * without calling getActivity.
     */
    public AlbumFragment(LocalMusicActivity _context) {
    	context = _context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-argument constructor leaves context null, so the activity is fetched here; the
        // cast requires the host to be a LocalMusicActivity.
        if (context == null) {
            context = (LocalMusicActivity) getActivity();
        }
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_album, container, false);
		listview = ViewUtil.findView(rootView, R.id.listview);
		tip_textview = ViewUtil.findView(rootView, R.id.tip_textview);
		tip_textview.setText(R.string.loading_text);
		// Loading is started here only for a restored instance; the flag written in
		// onSaveInstanceState makes that state present.
		if(null != savedInstanceState){
			fristLoad();
		}
		
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int gpos, int cpos,
					long id) {
				// The group object is cast to AlbumClass, and cpos is the index inside that
				// group's list, so both must match what the adapter returns.
				AlbumClass album =  (AlbumClass)adapter.getGroup(gpos);
				context.rootView.setAlbum(album,cpos,true);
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
		DefineApplication.getInstance();
		DefineApplication.executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				final AlbumClass album = LoadData.getLocalAllMusicAlbum(DefineApplication.MEDIA_ROOT_PATH,context);
				// A null album, a null media list or an empty one all lead to the "not" text, with
				// no adapter set.
				if(null == album || null == album.getMedias() || album.getMedias().size() == 0){
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							tip_textview.setText(R.string.not_text);
						}
					});
				}else{
					List<MediaClass> list = album.getMedias();
					final Map<String,List<MediaClass>> albummap = new HashMap<String,List<MediaClass>>();
					// Each medium goes into the list keyed by its album name, and the first medium
					// of a name creates that list. For example, albums A, B, A give A:[m1,m3] and
					// B:[m2], so each list keeps load order while the HashMap sets no group order.
					for(MediaClass m:list){
						if(!albummap.containsKey(m.getAlbum())){
							List<MediaClass> ms = new ArrayList<MediaClass>();
							ms.add(m);
							albummap.put(m.getAlbum(), ms);
						}else{
							albummap.get(m.getAlbum()).add(m);
						}
					}
					// This work runs on the executor thread, so view changes are posted through
					// mainHandler to the thread that created the fragment.
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							tip_textview.setVisibility(View.GONE);
							adapter = new LocalAlbumListAdapter(context,albummap);
							listview.setAdapter(adapter);
						}
					});
				}
			}
		});
		
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes an entry so that, after recreation, savedInstanceState is non-null and
        // onCreateView takes the loading path.
        outState.putBoolean("isSave", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
