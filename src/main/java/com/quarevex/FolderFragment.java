/*
 * Browses device folders starting at DefineApplication.SD_PATH, listing subfolders and .mp3 files,
 * and plays a tapped mp3 through the hosting LocalMusicActivity. load lists currPath on the shared
 * executor and posts the new list and adapter to the main thread. The click handler changes
 * currPath and calls load again. Below the root a synthetic go-up row comes first, and currPath is
 * kept across recreation through the saved state.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.LocalFolderListAdapter;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.lorvetra.main.estudy.LocalMusicActivity;
import com.lorvetra.main.estudy.R;
import com.util.CommUtil;
import com.util.ViewUtil;
import com.vo.AlbumClass;
import com.vo.MediaClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment{
	
	LocalMusicActivity context=null;
	String currPath=null;
	AlbumClass currAlbum=null;
	/**
	 * Label of the synthetic first row; the click handler identifies that row by comparing a file
	 * name with this text.
	 */
	String topText="点击返回上一层";
	LocalFolderListAdapter adapter=null;
	/**
	 * Rows shown in listview; replaced only on the main thread, together with the adapter.
	 */
	List<File> records=null;
	Handler mainHandler=new Handler();
	ListView listview=null;
	TextView notfind_music_tip_textview=null;
	
	/** Lets the framework recreate the fragment; the activity is then taken in onCreateView. */
	public FolderFragment(){}

	public FolderFragment(LocalMusicActivity _context){
		context=_context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(context==null){
			context=(LocalMusicActivity)getActivity();
		}
		rootView=inflater.inflate(R.layout.fragment_localfolder,container, false);
		// Although load starts before the views are looked up, its view work is posted to
		// mainHandler and runs after this method returns.
		if(savedInstanceState!=null){
			currPath=savedInstanceState.getString("currPath");
			load();
		}
		listview=ViewUtil.findView(rootView, R.id.listview);
		notfind_music_tip_textview=ViewUtil.findView(rootView, R.id.notfind_music_tip_textview);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos,long id) {
				// Go-up row: e.g. "/sdcard/Music/" gives the parent "/sdcard", stored as
				// "/sdcard/"; the cached album is cleared.
				if(pos==0 && records.get(pos).getName().equals(topText)){
					currPath=new File(currPath).getParentFile().getAbsolutePath()+File.separator;
					currAlbum=null;
				}else{
					if(records.get(pos).getAbsolutePath().endsWith(".mp3")){
						// The album is loaded once per folder and reused for later taps until
						// navigation clears it.
						if(currAlbum == null){
							currAlbum=LoadData.getLocalMusicAlbumByPath(records.get(pos).getParentFile().getAbsolutePath(), context);
						}
						List<MediaClass> medias=currAlbum.getMedias();
						int tindex=0;
						// Finds the tapped file's index in the album; if no path matches, tindex
						// ends at the last index, and an empty album gives 0.
						for(int i=0, size = medias.size();i<size;i++){
							MediaClass vo=medias.get(i);
							tindex=i;
							if(vo.getPath().equals(records.get(pos).getAbsolutePath())){
								break;
							}
						}
                        final int index=tindex;
						mainHandler.post(new Runnable(){
							@Override
							public void run() {
								context.rootView.setAlbum(currAlbum,index,true);
							}
						});
						return;
					}
					currPath=records.get(pos).getAbsolutePath()+File.separator;
					// entering another folder: its album must be loaded afresh
					currAlbum=null;
				}
				load();
			}
		});
		return rootView;
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
	}
	
	@Override
	protected void fristLoad() {
		load();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(currPath!=null){
			outState.putString("currPath", currPath);
		}
	}

	public void load(){
		// An empty path falls back to the storage root.
		if(CommUtil.isEmpty(currPath)){
			currPath=DefineApplication.SD_PATH;
		}
		DefineApplication.getInstance().executorService.submit(new Runnable(){
			@Override
			public void run() {
				File f=new File(currPath);
				File[] files=f.listFiles();
				// The list and its adapter are built apart and handed over together on the main
				// thread, where the click handler reads the list.
				final List<File> records=new ArrayList<>();
				if(files != null){
					for(File cf:files){
						if(cf.isDirectory()){
							records.add(cf);
						}else{
							if(cf.getName().endsWith(".mp3")){
								records.add(cf);
							}
						}
					}
				}
				// No subfolder and no mp3: the tip says so below the up row.
				final boolean empty=records.isEmpty();
				// The up row is added only when currPath differs from SD_PATH by exact string
				// comparison.
				if(!DefineApplication.SD_PATH.equals(currPath)){
					records.add(0, new File(topText));
				}
				final LocalFolderListAdapter adapter =new LocalFolderListAdapter(context,records);
			    mainHandler.post(new Runnable(){
					@Override
					public void run() {
						FolderFragment.this.records=records;
						FolderFragment.this.adapter=adapter;
						listview.setAdapter(adapter);
						listview.setVisibility(View.VISIBLE);
						notfind_music_tip_textview.setText(R.string.not_text);
						notfind_music_tip_textview.setVisibility(empty?View.VISIBLE:View.GONE);
					}
				});
			}
		});
	}

}
