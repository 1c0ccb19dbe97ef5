/*
 * Shows downloaded album folders grouped into categories, with one titled grid per category.
 * onCreateView sets up the title bar and the not-found hint, then loads through
 * CommUtil.requestWriteSdPermis, and onResume loads again. loadData scans two root folders on the
 * shared executor and matches folder names against category prefixes read from SPUtil. It posts
 * the grouping to contentlayout, which rebuilds one row per category, each with its own
 * MainGridViewViewAdapter. Tapping a folder opens AlbumInformationFragment with its path, and a
 * long press offers to delete the folder and rescan.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.UserCenterListAdapter;
import com.comm.AppCallback;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.lorvetra.main.estudy.R;
import com.util.CommUtil;
import com.util.LogUtil;
import com.util.SPUtil;
import com.util.ViewUtil;
import com.view.ADView;
import com.view.TitleView;
import com.vo.KeyValue;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class DownloadCenterFragment extends BaseFragment{
	
	TitleView titleView=null;
	ADView adview=null;
	ListView listview=null;
	TextView donwnload_not_find_textview=null;
	LinearLayout contentlayout=null;
	UserCenterListAdapter adapter=null;
	/**
	 * Future of the most recent scan submitted by loadData.
	 */
	Future<?> loadmediafuture=null;
	Handler mainHandler=new Handler();
	int cayItemHeight=-1;
	/**
	 * Reassigned for every category row, so after a rebuild it holds the last row's Runnable; each
	 * row keeps its own copy in its GridView's tag.
	 */
	Runnable updateUIRunnable=null;
	/**
	 * The grid adapters hold File objects, so the tapped item is cast to File and its absolute
	 * path is passed to AlbumInformationFragment under "currAlbumPath".
	 */
	AdapterView.OnItemClickListener albumItemOnClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Bundle data=new Bundle();
			data.putString("currAlbumPath", ((File)parent.getAdapter().getItem(pos)).getAbsolutePath());
			switchFragmentContent(DownloadCenterFragment.this,new AlbumInformationFragment(currActivity), "AlbumInformationFragment", data);
		}
	};
	
	/**
	 * Shared by the title bar: the left text returns to the MainFragment entry and the center
	 * button runs search.
	 */
	View.OnClickListener onClickListerer=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			switch (id) {
			case R.id.title_left_textview_layout:
				popBackStack("MainFragment", true);
				break;
			case R.id.title_center_btn:
				search();
				break;
			}
		}
	};

	public DownloadCenterFragment(){}
	
	public DownloadCenterFragment(FragmentActivity context){
		currActivity=context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layoutInflater = currActivity.getLayoutInflater();
        rootView = layoutInflater.inflate(R.layout.activity_downloadcenter, container,false);
        listview=findView(R.id.listview);
        adview=findView(R.id.ad_view);
        titleView=findView(R.id.title_layout);
        contentlayout=findView(R.id.contentlayout);
        donwnload_not_find_textview=findView(R.id.donwnload_not_find_textview);
        
        adview.setLayout(currActivity);
        titleView.setLeftTextClickLisntener(R.string.title_home, onClickListerer);
        titleView.setCenterBtn(R.drawable.icon_title_search,onClickListerer);
        titleView.hideRightImageBtn();
        titleView.setTitleText(null);
        
        // The hint starts visible and is hidden only when a scan finds at least one folder;
        // tapping it also returns to MainFragment.
        donwnload_not_find_textview.setVisibility(View.VISIBLE);
	    donwnload_not_find_textview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popBackStack("MainFragment", true);
			}
	    		
	    });
        
		// When this call returns true, loadData runs at once; otherwise loading is left to the
		// callback.
		if(!CommUtil.requestWriteSdPermis(true, new AppCallback() {
			@Override
			public void callback(Object... data) {
			   Log.e("loadData", "loadData..1");
			   loadData();
			}
       },false)){
		}else{
			Log.e("loadData", "loadData..2");
			loadData();
		}
		return rootView;
	}
	
	/**
	 * Loads only through the permission callback; a true return leads to no direct call here.
	 */
	public void reloadData(){
		Log.e("loadData", "reloadData..");
		if(!CommUtil.requestWriteSdPermis(true, new AppCallback() {
			@Override
			public void callback(Object... data) {
			   loadData();
			}
		},false)){
		}
	}
	
	
	/**
	 * Each call submits a full rescan to the executor; the worker only reads files and builds
	 * local collections, and all view changes are posted to contentlayout.
	 */
	private void loadData(){
		Log.e("loadData", "loadData..");
		loadmediafuture=DefineApplication.getInstance().executorService.submit(new Runnable(){
			@Override
			public void run() {
				
				//获取类目缓存
				List<KeyValue> caylist=new ArrayList<>();
				// The stored text is a comma-separated list of "key-name" pairs, e.g.
				// "[ab|cd]-X,ef-Y" gives KeyValue("[ab|cd]","X") and KeyValue("ef","Y"); an entry
				// without '-' throws, which stops parsing but keeps the pairs already added.
				String caycontent=SPUtil.getString("60000018");
				if(!CommUtil.isEmpty(caycontent)){
					try{
						String[] arr=caycontent.split(",");
						for(String cay:arr){
							String[] currarr=cay.split("-");
							caylist.add(new KeyValue(currarr[0], currarr[1]));
						}
					}catch(Exception ex){
						ex.printStackTrace();
						LogUtil.w_console("获取资源栏目异常："+ex.getMessage());
					}
				}
				
				List<File> directoryList=new ArrayList<>();
				// Keeps only subfolders of ROOT_PATH whose names are not in the excluded cache,
				// log and APK set; plain files are ignored.
				File[] list=new File(DefineApplication.ROOT_PATH).listFiles();
				// A folder not made yet lists as null: nothing in it.
				if(list==null){list=new File[0];}
				for(File tfile:list){
					if(tfile.isDirectory()&&!"mediaCache".equals(tfile.getName())&&!"bookCache".equals(tfile.getName())&&!"medias".equals(tfile.getName())&&!"bookCache".equals(tfile.getName())&&!"logs".equals(tfile.getName())&&!"downApk".equals(tfile.getName())&&!"cacheData".equals(tfile.getName())){
						directoryList.add(tfile);
					}
				}

				// Every subfolder of MEDIA_ROOT_PATH is added with no name filter.
				File[] medialist=new File(DefineApplication.MEDIA_ROOT_PATH).listFiles();
				if(medialist==null){medialist=new File[0];}
				for(File tfile:medialist){
					if(tfile.isDirectory()){
						directoryList.add(tfile);
					}
				}
	
				// Insertion order sets row order: a category enters when its first matching folder
				// is met, so rows follow folder order, and the catch-all is put last.
				final LinkedHashMap<KeyValue,List<File>> datas=new LinkedHashMap<>();
				
				List<File> tempFiles=new ArrayList<>();
				for(File f:directoryList){
					for(KeyValue v:caylist){
						String key=String.valueOf(v.getKey());
						// The key loses its brackets and is split at '|' into prefixes; e.g.
						// "[ab|cd]" gives "ab" and "cd", and a folder "cd01" matches. A folder
						// that matches several categories is listed under each.
						String[] keyarr=key.replace("[", "").replaceAll("]", "").split("\\|");
						boolean isstart=false;
						for(String k:keyarr){
							if(f.getName().startsWith(k)){isstart=true;break;}
						}
						if(isstart){
							if(!datas.containsKey(v)){
								List<File> fis=new ArrayList<>();
								fis.add(f);
								datas.put(v, fis);
							}else{
								datas.get(v).add(f);
							}
							// Records matched folders so the next loop can gather the unmatched
							// ones.
							tempFiles.add(f);
						}
					}
				}
				
				List<File> otherfis=new ArrayList<>();
				for(File f:directoryList){
					if(!tempFiles.contains(f)){
						otherfis.add(f);
					}
				}
				
				// Folders that match no category go into a catch-all keyed "UNDEFINA", created
				// only when at least one such folder exists.
				if(otherfis.size()!=0){
					KeyValue othercay=new KeyValue("UNDEFINA", "其他");
					caylist.add(othercay);
					datas.put(othercay, otherfis);
				}
				
				// Each rebuild first removes the old rows, so repeated scans replace the content
				// rather than append to it.
				contentlayout.post(new Runnable(){

					@Override
					public void run() {
						// An empty result shows the not-found hint in place of the rows.
						if(datas.size() == 0){
							donwnload_not_find_textview.setVisibility(View.VISIBLE);
							contentlayout.removeAllViews();
						}else{
							donwnload_not_find_textview.setVisibility(View.GONE);
							contentlayout.removeAllViews();
							
							final Set<Map.Entry<KeyValue,List<File>>> set = datas.entrySet();
							final ArrayList<Map.Entry<KeyValue,List<File>>> filelists = new ArrayList<>(set);
							for(Map.Entry<KeyValue,List<File>> cay:filelists){
								final List<File> files=cay.getValue();
								
								if(files==null||files.size() == 0){continue;}
								
								View cayItemView=currActivity.getLayoutInflater().inflate(R.layout.view_downloadcenter_vertical_item, contentlayout, false);
								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								cayItemView.setLayoutParams(params);
								TextView cay_name_textview=(TextView)cayItemView.findViewById(R.id.cay_name_textview);
								View more_textview=cayItemView.findViewById(R.id.more_textview);
								View to_right_icon=cayItemView.findViewById(R.id.to_right_icon);
								final GridView gv=(GridView)cayItemView.findViewById(R.id.itemgridview);
								cay_name_textview.setText(String.valueOf(cay.getKey().getValue()));
								gv.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.margin));
								
								// With a single category its grid starts expanded and shows every
								// folder; otherwise each grid starts collapsed to three.
								final MainGridViewViewAdapter gridAdapter=new MainGridViewViewAdapter(files,filelists.size()<=1);
								gv.setOnItemClickListener(albumItemOnClickListener);
								
							    // A long press asks for confirmation; on confirm the folder is
							    // deleted and rescanned on a new thread, while the grid is updated
							    // at once.
							    gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						            
						            @Override
						            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
						               final File file=(File)parent.getAdapter().getItem(position);
						               AlertDialog.Builder builder=new AlertDialog.Builder(currActivity,R.style.CustomDialog);
						               builder.setTitle("温馨提示");
						               builder.setMessage("确认删除您选中的专辑？");
						               builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialogInterface, int which) {
												if(file != null && file.exists()){
													new Thread(new Runnable(){
														@Override
														public void run() {
															CommUtil.delete(file);
															// Called from the delete thread; the new scan still
															// posts its view work to contentlayout.
															loadData();
														}
												    }).start();
													// Dropping the file from this row's list shrinks the
													// grid before the background delete finishes, and
													// the tagged Runnable then re-applies the more
													// toggle for the new count.
													files.remove(file);
													gridAdapter.notifyDataSetChanged();
													gv.post((Runnable)gv.getTag());
												}
											}});
						               builder.setNegativeButton("取消", null);
						               AlertDialog dialog=builder.create();
						               dialog.show();
						               return true;
						            }
								});
							    
							    contentlayout.addView(cayItemView);
							    gv.setAdapter(gridAdapter);
							    
							    // Sets up the more toggle: it is hidden when there is a single
							    // category or at most three folders. Otherwise a click swaps in a
							    // fresh adapter whose expanded flag is the negation of the
							    // toggle's selected state, then flips that state; e.g. with 5
							    // folders the grid shows 3, and one tap shows all 5.
							    updateUIRunnable=new Runnable(){
									@Override
									public void run() {
										 if(filelists.size() == 1){
											 more_textview.setVisibility(View.GONE);
											 to_right_icon.setVisibility(View.GONE);
										  }else{
											 if(files.size() >3){
												 more_textview.setVisibility(View.VISIBLE);
											     to_right_icon.setVisibility(View.VISIBLE);
												 more_textview.setOnClickListener(new View.OnClickListener(){
												    	@Override
												    	public void onClick(View v){
												    	   boolean selected=more_textview.isSelected();	
												    	   gv.setAdapter(new MainGridViewViewAdapter(files,!selected));
												    	   more_textview.setSelected(!selected);
												    	   to_right_icon.setSelected(!selected);
												    	}
												     });
												}	else{
													   more_textview.setVisibility(View.GONE);
													   to_right_icon.setVisibility(View.GONE);
												  }
										  }
									}
							    };
							    // The long press refreshes this category's own toggle.
							    gv.setTag(updateUIRunnable);
								gv.post(updateUIRunnable);
							}
							contentlayout.postInvalidate();
						}
					}});
			}});
		
	}
	
    /**
     * Feeds one category's folders to its grid, showing either all of them or only the first
     * three.
     */
    public class MainGridViewViewAdapter extends BaseAdapter{
		
		int win_w=0;
		boolean isRes=false;
		List<File> list=null;
		int margin=0;
		boolean isExpand=false;
		LayoutInflater inflater = LayoutInflater.from(currActivity);
		
		public MainGridViewViewAdapter(List<File> _list,boolean _isExpand){
			list=_list;
			isExpand=_isExpand;
			margin=(int) getResources().getDimension(R.dimen.margin);
		}
		
		@Override
		public int getCount(){return list!=null?(isExpand?list.size():(list.size()>3?3:list.size())):0;}

		@Override
		public Object getItem(int position){return list!=null?list.get(position):null;}

		@Override
		public long getItemId(int position){return 0;}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no recycled view; either way the icon and name are reset
			// for this position.
			if(convertView == null){
	            convertView = inflater.inflate(R.layout.view_downloadcenter_vertical_item_hor_item,parent, false);
			}
			final ImageView album_icon=ViewUtil.findView(convertView, R.id.album_icon);
			TextView album_name=ViewUtil.findView(convertView, R.id.album_name);
			File f=list.get(position);
			File iconf=LoadData.getIcon(f.getAbsolutePath());
			// The folder's icon when LoadData.getIcon finds one, else the layout's default.
			if(iconf!=null){album_icon.setImageURI(Uri.fromFile(iconf));}else{album_icon.setImageResource(R.drawable.icon_media_default);}
			// The label comes from LoadData.parseAlbumName rather than the raw folder name.
			album_name.setText(LoadData.parseAlbumName(f.getName()));
			return convertView;
		}
		
	}
    
	@Override
	protected void fristLoad() {}
	
	/**
	 * Rescans on every resume, so folders added or removed elsewhere show up when the fragment
	 * returns; on first display this follows the load started in onCreateView.
	 */
	@Override  
    public void onResume() {  
	   super.onResume(); 
	   Log.e("loadData", "reloadData..4");
	   loadData();
    } 
}
