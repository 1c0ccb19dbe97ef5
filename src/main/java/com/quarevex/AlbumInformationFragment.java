/*
 * Shows one album folder's audio and video items as two list panes in a flipper, switched by the
 * tab texts or by horizontal swipes. The folder path comes from the fragment arguments or from
 * saved state. load reads an optional source.conf into downloadConf, builds the album on the
 * shared executor, and posts adapters, tips and the cover image back to the main thread. After
 * that it selects the video tab. A tapped item may first pass a purchase check before clickPlay
 * plays audio through the shared audio player or opens VideoPlayActivity. currAlbum is null until
 * the background load finishes, and the info and share handlers check for that.
 */
package com.quarevex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.LocalMediaListAdapter;
import com.adapter.UserCenterListAdapter;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppCallback;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.comm.OperationUtil;
import com.lorvetra.main.estudy.R;
import com.lorvetra.main.estudy.VideoPlayActivity;
import com.util.CommUtil;
import com.util.PlayUtil;
import com.view.GabrielleViewFlipper;
import com.view.TitleView;
import com.vo.AlbumClass;
import com.vo.DownloadConf;
import com.vo.MediaClass;

import java.io.File;
import java.util.concurrent.Future;

/**
 * 专辑详细
 */
public class AlbumInformationFragment extends BaseFragment {
	TitleView titleView = null;
	GabrielleViewFlipper album_audiovideo_flipper = null;
	TextView album_audio_textview = null;
	TextView album_video_textview = null;
	RelativeLayout audioview = null;
	RelativeLayout videoview = null;
	ListView audiolistview = null;
	ListView videolistview = null;
	TextView audiotipview = null;
	TextView videotipview = null;
	TextView album_name_textview = null;
	View albuminfo_layout = null;
	View share_layout = null;
	ImageView album_photo = null;
	/**
	 * Touch-down position and sticky move flag that moved() compares against to tell a tap from a
	 * drag.
	 */
	private float lastTouchX;
	private float lastTouchY;
	private boolean hasMoved = false;
	UserCenterListAdapter adapter = null;
	
	/**
	 * Album folder path; it is written to and read back from the saved-state bundle under
	 * "currAlbumPath".
	 */
	String currAlbumPath = null;
	/**
	 * Set on the worker thread by load; it stays null if the path is empty or the folder does not
	 * exist.
	 */
	AlbumClass currAlbum = null;
	/**
	 * Parsed from the folder's source.conf; null when that file is missing or cannot be parsed.
	 */
	DownloadConf downloadConf = null;
	Future loadFuture = null;
	Handler mainHandler = new Handler();

	/**********手势支持  need*************/
    float downXValue;     //Inicio
    /**
     * Event time of the last ACTION_DOWN; the swipe code only logs the elapsed time and does not
     * use it in any decision.
     */
    long downTime;
	
	public AlbumInformationFragment(){}

    /**
     * Keeps the activity for inflating layouts, starting activities and building adapters.
     */
    public AlbumInformationFragment(FragmentActivity context) {
    	currActivity = context;
    	
    }
	
	
	
/*********************************************************   Life Fragment  *****************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	super.onCreateView(inflater,container,savedInstanceState);
    	// Inflates with the activity's inflater rather than the one passed in, so currActivity
    	// must already be set.
    	layoutInflater = currActivity.getLayoutInflater();
    	rootView =  layoutInflater.inflate(R.layout.activity_album_information, container, false);
    	album_audiovideo_flipper =findView( R.id.album_audiovideo_flipper);
    	titleView = findView( R.id.title_layout);
    	album_name_textview = findView( R.id.album_name_textview);
    	albuminfo_layout = findView( R.id.albuminfo_layout);
    	share_layout = findView( R.id.share_layout);
    	album_photo = findView( R.id.album_photo);
		album_audio_textview = findView( R.id.album_audio_textview);
		album_video_textview = findView( R.id.album_video_textview);
		// Both panes come from the same layout; the casts below expect child 0 to be the ListView
		// and child 1 the tip TextView.
		audioview = (RelativeLayout)layoutInflater.inflate(R.layout.view_listview, null);
		videoview = (RelativeLayout)layoutInflater.inflate(R.layout.view_listview, null);
		audiolistview = (ListView)audioview.getChildAt(0);
		audiotipview = (TextView)audioview.getChildAt(1);
		videolistview = (ListView)videoview.getChildAt(0);
		videotipview = (TextView)videoview.getChildAt(1);
		
		titleView.setLeftClickLisntener(onClickListerer);
		titleView.setCenterBtn(R.drawable.icon_title_search, onClickListerer);
		titleView.setRightImageBtn(R.drawable.icon_title_mydownload, onClickListerer);
		album_audio_textview.setOnClickListener(onClickListerer);
		album_video_textview.setOnClickListener(onClickListerer);
		albuminfo_layout.setOnClickListener(onClickListerer);
		share_layout.setOnClickListener(onClickListerer);
		titleView.setTitleText(null);
		album_audio_textview.setSelected(true);
		album_video_textview.setSelected(false);
		// Audio is added before video; the tab handlers rely on showPrevious and showNext stepping
		// between exactly these two panes.
		album_audiovideo_flipper.addView(audioview);
		album_audiovideo_flipper.addView(videoview);
		
		audiolistview.setOnTouchListener(onTouchListener);
		videolistview.setOnTouchListener(onTouchListener);
		audiolistview.setOnItemClickListener(onItemClickListener);
		videolistview.setOnItemClickListener(onItemClickListener);
		
		// Saved state takes priority; a fresh instance needs "currAlbumPath" in its arguments or
		// getArguments() would be null here.
		if(null != savedInstanceState){
			currAlbumPath = savedInstanceState.getString("currAlbumPath");
			
		}else{
			currAlbumPath = getArguments().getString("currAlbumPath");
		}
		load();
		return rootView;
    }
    
    void load(){
    	// With an empty path nothing is loaded, and the lists and tips keep their inflated state.
    	if(!CommUtil.isEmpty(currAlbumPath)){
    		File f = new File(currAlbumPath);
    		album_name_textview.setText(LoadData.parseAlbumName(f.getName()));
    		album_name_textview = findView( R.id.album_name_textview);
    		
    		/******************初始化articleurl*******************/
    			try {
    				// Any failure reading or parsing source.conf is swallowed and leaves
    				// downloadConf null, so info and share fall back to viewInfoByAlbum.
    				downloadConf = JSONObject.parseObject(CommUtil.readText(currAlbumPath+File.separator+"source.conf"),DownloadConf.class);
				} catch (Exception e) {
				}
    		// A missing folder skips the background load, which keeps currAlbum null.
    		if(f.exists()){
    			audiotipview.setVisibility(View.VISIBLE);
    			audiotipview.setText(R.string.loading_text);
    			// The video tip shows "not" text from the start while the audio tip shows the
    			// loading text.
    			videotipview.setVisibility(View.VISIBLE);
    			videotipview.setText(R.string.not_text);
    			DefineApplication.getInstance();
    			// The Future is kept in loadFuture; the album itself is built off the main thread.
    			loadFuture = DefineApplication.executorService.submit(new Runnable() {
					
					@Override
					public void run() {
						if(CommUtil.isEmpty(currAlbumPath) || DefineApplication.MEDIA_ROOT_PATH.equals(currAlbumPath)){
							currAlbum = LoadData.getAlbum(currAlbumPath,currActivity);
						}else{
							currAlbum = LoadData.getAlbum(currAlbumPath,currActivity);
						}
						
						// Adapters and views must be touched on the main thread, so the results
						// are posted back.
						mainHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Each list gets an adapter only when its media list is non-empty;
								// otherwise its tip shows the "not" text.
								if(currAlbum.getAudioMedias().size()!=0){
									LocalMediaListAdapter audioAdapter = new LocalMediaListAdapter(currActivity, currAlbum.getAudioMedias());
									audiolistview.setAdapter(audioAdapter);
									audiotipview.setVisibility(View.GONE);
								}else{
									audiotipview.setVisibility(View.VISIBLE);
									audiotipview.setText(R.string.not_text);
								}
								
								if(currAlbum.getVideoMedias().size()!=0){
									LocalMediaListAdapter videoAdapter = new LocalMediaListAdapter(currActivity, currAlbum.getVideoMedias());
									videolistview.setAdapter(videoAdapter);
									videotipview.setVisibility(View.GONE);
								}else{
									videotipview.setVisibility(View.VISIBLE);
									videotipview.setText(R.string.not_text);
								}
								
								// The cover is shown only when the icon file exists on disk.
								if(currAlbum.getIcon().exists()){
									album_photo.setImageURI(Uri.fromFile(currAlbum.getIcon()));
								}
								
								// Clicking the video tab moves the flipper to the video pane if it
								// is not already shown, so a finished load ends on the video list.
								album_video_textview.performClick();
							}
						});
						
					}
				});
    		}
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    	super.onViewStateRestored(savedInstanceState);
    	// Brings the path back again after restore, matching what onSaveInstanceState wrote.
    	if(null != savedInstanceState){
    		currAlbumPath = savedInstanceState.getString("currAlbumPath");
    	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty path is not saved, so a later restore reads null and load does nothing.
        if(!CommUtil.isEmpty(currAlbumPath)){
        	outState.putString("currAlbumPath", currAlbumPath);
        }
    }


	@Override
	protected void fristLoad() {
		
	}
    
/*********************************************************  custome  method *****************************************************************/
	
	void changeView(View currview){
		// Any pane other than audioview counts as the video pane, which holds with only the two
		// panes added.
		if(currview.equals(audioview)){
			album_audio_textview.setSelected(true);
			album_video_textview.setSelected(false);
		}else{
			album_audio_textview.setSelected(false);
			album_video_textview.setSelected(true);
		}
	}
	
	private void clickPlay(int mediatype,int pos){
		// Anything not of video type plays as audio. The album's media are first replaced by the
		// audio list so that pos, an index into the audio adapter, points at the same item in the
		// player.
		if(LoadData.MEDIA_TYPE_VIDEO!=mediatype){
			currAlbum.setMedias(currAlbum.getAudioMedias());//播放音频时 先把音频列表设置给当前专辑
			getAudioPlayView().setAlbum(currAlbum,pos,true);//获取播放控制器 开始播放
		}else{
			// Audio is paused before video starts; the whole album and the tapped position go to
			// VideoPlayActivity as extras.
			if(getAudioPlayView().isPlay()){
				getAudioPlayView().pause();//视频播放,先暂停音频
			}
			Intent it = new Intent(currActivity,VideoPlayActivity.class);
			it.putExtra("playAlbum", currAlbum);
			it.putExtra("playposition", pos);
			startActivity(it);
		}
	}
	
	/**
	 * Returns true once the finger has strayed more than 10 px on either axis since touch-down,
	 * and hasMoved keeps it true afterward. For example, down at (100,100) and move to (105,112)
	 * gives a Y change of 12, so it returns true.
	 */
	private boolean moved(MotionEvent evt) { 
		return hasMoved || Math.abs(evt.getX() - lastTouchX) > 10 || Math.abs(evt.getY() - lastTouchY) > 10; 
	}
	
	
	
/*********************************************************  onClick   *****************************************************************/
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
    	@Override
    	public boolean onTouch(View view, MotionEvent evt) {

    		// The event goes to the list's own handler first, so scrolling and item clicks keep
    		// working alongside swipe detection.
    		boolean value = view.onTouchEvent(evt); 
    		// Swipe tracking runs only for clickable views, which also decides the return value
    		// below.
    		if(view.isClickable()) 
    			switch (evt.getAction()) { 
    			case MotionEvent.ACTION_DOWN: 
    				lastTouchX = evt.getX(); 
    				lastTouchY = evt.getY(); 

    				downXValue = evt.getX(); //Inicio

    				/* Timer Calculation */ 
    				downTime = evt.getEventTime();

    				hasMoved = false; 
    				break; 

    			case MotionEvent.ACTION_UP: 
    				float currentX = evt.getX(); //Final

    				/* Timer Calculation */
    				long currentTime = evt.getEventTime();

    				float difference = Math.abs(downXValue - currentX);
    				long time = currentTime - downTime;

    				/* Left or Right Swipe */
    				Log.i("Touch Event:", "Distance: " + difference + "px Time: " + time + "ms"); 

    				// A swipe needs more than 200 px of horizontal travel. For example, down at
    				// x=50 and up at x=300 gives 250 moving right, so the previous pane (audio) is
    				// shown.
    				if (downXValue < currentX && difference > 200) { 
    					//Swipe from left to right == previous view
    					album_audiovideo_flipper.setInAnimation(AnimationUtils.loadAnimation(currActivity, R.anim.push_right_in)); 
    					album_audiovideo_flipper.setOutAnimation(AnimationUtils.loadAnimation(currActivity, R.anim.push_right_out));
    					album_audiovideo_flipper.showPrevious();
    					changeView(album_audiovideo_flipper.getCurrentView());
    				}
    				if (downXValue > currentX && difference > 200) { 
    					//Swipe from right to left == next view
    					album_audiovideo_flipper.setInAnimation(AnimationUtils.loadAnimation(currActivity, R.anim.push_left_in));
    					album_audiovideo_flipper.setOutAnimation(AnimationUtils.loadAnimation(currActivity, R.anim.push_left_out));
    					album_audiovideo_flipper.showNext();
    					changeView(album_audiovideo_flipper.getCurrentView());
    				}
    				break; 

    			case MotionEvent.ACTION_MOVE: 
    				hasMoved = moved(evt);
    				break; 
    			} 

    		// For a clickable list the event is always reported as consumed.
    		return value || view.isClickable(); 

    	}

    };
    
    android.view.View.OnClickListener onClickListerer = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.title_left_btn://返回
				popBackStack("DownloadCenterFragment", true);
				break;
			case R.id.title_center_btn://搜索
				search();
				break;
			case R.id.title_right_btn://下载中心
				downloadCenter();
				break;
			case R.id.albuminfo_layout:
				// Until the album has loaded (or when its folder is missing) there is nothing to show.
				if(null == currAlbum) break;
				// A non-empty news source URL in source.conf takes priority; otherwise the album's
				// own info is shown. The info case passes false and the share case passes true.
				if(null != downloadConf && !CommUtil.isEmpty(downloadConf.getNewssourceurl())){
					OperationUtil.viewAlbumByUrl(currActivity,currAlbum.getName(),downloadConf.getNewssourceurl(),false,currAlbum.getIcon());
				}else{
					OperationUtil.viewInfoByAlbum(currActivity,currAlbum,false,currAlbum.getIcon());
				}
				break;
			case R.id.share_layout:
				if(null == currAlbum) break;
				if(null != downloadConf && !CommUtil.isEmpty(downloadConf.getNewssourceurl())){
					OperationUtil.viewAlbumByUrl(currActivity,currAlbum.getName(),downloadConf.getNewssourceurl(),true,currAlbum.getIcon());
				}else{
					OperationUtil.viewInfoByAlbum(currActivity,currAlbum,true,currAlbum.getIcon());
				}
				break;
			case R.id.album_audio_textview:
				// With two panes, stepping back from the video pane reaches the audio pane.
				if(!album_audiovideo_flipper.getCurrentView().equals(audioview)){
					album_audiovideo_flipper.showPrevious();
					changeView(album_audiovideo_flipper.getCurrentView());
				}
				break;
			case R.id.album_video_textview:
				if(!album_audiovideo_flipper.getCurrentView().equals(videoview)){
					album_audiovideo_flipper.showNext();	
					changeView(album_audiovideo_flipper.getCurrentView());
					
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Stored in fields so the purchase callback, which may run after the click returns, plays the
	 * item that was tapped last.
	 */
	int clickPos = -1;
	int clickType = -1;
	//列表选中事件
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> parent, final View view,
				int position, long id) {
			final MediaClass vo = (MediaClass)parent.getAdapter().getItem(position);
			int type = vo.getType();
			clickPos = position;
			clickType = vo.getMediaType();
			DefineApplication.REQUEST_CODE = 5;
			// The purchase check is needed only when all of these hold: the album is not local,
			// the item's type is 2, the app is not free, the album has no config or its pass is
			// not a test pass, and the file is not a test file. Any other item plays at once.
			if(!currAlbum.getIsLocal() && type==2 && !PlayUtil.isFreeApp() && (currAlbum.getConfig()==null || !PlayUtil.isTestPass(currAlbum.getConfig().getPass())) && !PlayUtil.isTestFile(vo.getPath()))//在线视频需要验证试用权和购买权
			{
				// Without a config no purchase can be checked, so the tap is ignored.
				if(currAlbum.getConfig()==null) return;// 没有conf.conf无法校验购买,不播放
				boolean isbuy  = LoadData.validateBuyHistory(currActivity, currAlbum.getConfig(),false, new AppCallback() {
					
					@Override
					public void callback(Object... str) {
						clickPlay(clickType,clickPos);
					}
				});
				// A true result plays at once; otherwise playback depends on the callback passed
				// to validateBuyHistory.
				if(isbuy){
					clickPlay(clickType,clickPos);
				}
				
			}else{
				clickPlay(clickType,clickPos);
			}
		};

    };

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Records the visibility in the isHiden field kept by BaseFragment.
		isHiden = hidden;
	}
}
