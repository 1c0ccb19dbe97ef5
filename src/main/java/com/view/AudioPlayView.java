/*
 * AudioPlayView is a RelativeLayout that shows a player bar and a main player panel, binds to
 * MediaPlayService while attached to a window, and sends button clicks to that service. The
 * service reports back through the playCallBack Handler, which refreshes titles, icons, time
 * labels and the seek bar. Play history is read from the database on a background executor,
 * wrapped in an AlbumClass and shown in a list whose rows and delete callbacks go back to the
 * service. Lyrics come from .lrc.l or .lrc.t files beside the current source path, or are
 * downloaded from AppConfig.HOST, saved to those paths and then displayed. Album settings given
 * before the service connects are cached in fields and replayed in onServiceConnected.
 */
package com.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adapter.PlayHistoryListAdapter;
import com.adapter.SingKeyValueAdapter;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppCallback;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.comm.OperationCode;
import com.comm.OperationUtil;
import com.db.DBManager;
import com.lorvetra.main.estudy.FragmentMainActivity;
import com.lorvetra.main.estudy.LocalMusicActivity;
import com.lorvetra.main.estudy.R;
import com.lorvetra.main.estudy.SearchActivity;
import com.services.MediaPlayService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.util.BitmapCache;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.PlayUtil;
import com.util.SPUtil;
import com.util.TipUtil;
import com.util.ViewUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.vo.AlbumClass;
import com.vo.AlbumConfClass;
import com.vo.KeyValue;
import com.vo.MediaClass;
import com.vo.PlayHistory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The view owns its child hierarchy and must be attached to a window for mpService to exist, so
 * most click and callback paths assume the service connection has completed.
 */
@SuppressLint("NewApi")
public class AudioPlayView extends RelativeLayout implements OperationCode
{
	/**
	 * Action that audioPlayBroadcastReceiver is registered for in onAttachedToWindow; the
	 * receiver's onReceive has an empty body.
	 */
	public static final String PLAY_AUDIO_ACTION = "com.tpy.action";
	/**
	 * albumPath, playposition and setIsPlay hold the last setAlbumpath arguments so
	 * onServiceConnected can pass them to the service when it binds after they were set;
	 * playposition stays -1 until then.
	 */
	private String albumPath = null;
	private int playposition = -1;
	private boolean setIsPlay = false;
	/**
	 * Root of R.layout.view_audioplay; it is added as this layout's child in setLayout and every
	 * widget below is looked up inside it.
	 */
	View mainview = null;
	Context _context = null;
	Activity activity = null;

	LinearLayout audioview_maincontent_layout = null;
	View audioplay_btn_layout = null;
	ImageView audio_bar_imageview_play_btn = null;
	ImageView audio_bar_imageview_play_next = null;
	View audio_bar_load_progressbar = null;
	TextView audio_bar_music_name_textview = null;
	ImageView audio_bar_album_imageview = null;
	RelativeLayout audioplay_main_layout = null;
	View audio_bar_play_list = null;

	TextView audiomain_musicname = null;
	TextView audiomain_gcj_name = null;
	TextView audiomain_currtime = null;
	TextView audiomain_totaltime = null;
	SeekBar audiomain_seekbar = null;
	ImageView audiomain_media_play = null;
	ImageView audiomain_media_prev = null;
	ImageView audiomain_media_next = null;
	ListView audiomain_playlistview = null;
	LyricView audioview_main_lyricview = null;
	TextView audioview_main_textlyricview = null;
	View audioview_main_textlyricscrollview = null;
	TextView audiomain_ckgc_textview = null;
	TextView audioview_main_lryictiptextview = null;
	public View audiomain_playlistlayout = null;
	View audiomain_viewalbum_layout = null;
	View audiomain_share_btn_layout = null;
	View audiomain_ckgc_btn_layout = null;
	TextView audioplaylist_text = null;
	View audioplaylist_share = null;
	View audioplaylist_del = null;
	ImageView audiomain_media_loopmodel = null;
	ListView rightalbuminfolistview = null;
	public View audio_main_right_popview = null;

	/**
	 * adapter, medialist, playHistorys and playHistoryAlbum are rebuilt by loadPlayList and
	 * changed in place by deletePlayList. medialist is filled in the same loop and order as
	 * playHistorys, so index i of one matches index i of the other.
	 */
	PlayHistoryListAdapter adapter = null;
	List<MediaClass> medialist = null;
	List<PlayHistory> playHistorys = null;

	AlbumClass playHistoryAlbum = null;

	MediaPlayService mpService = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so work
	 * posted from loadPlayList's executor and the lyric scroll loop runs on that thread.
	 */
	Handler mainHandler = new Handler();
	TitleView titleView = null;
	/**
	 * playHistoryAlbumName is used as both the name and full name of the history album and as the
	 * test in deletePlayList for whether the service is playing history. viewgctext and viewgcsq
	 * are the two labels of the lyrics toggle, and viewLyric compares the label against viewgctext
	 * to choose between expanding and collapsing.
	 */
	String playHistoryAlbumName = "播放历史";
	String viewgctext = "查看歌词";
	String viewgcsq = "收起歌词";
	/**
	 * Filled once by the layout listener in setContentLayout; while it is still 0, viewLyric uses
	 * a height of 100.
	 */
	int lyricviewHeight = 0;

	BroadcastReceiver audioPlayBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	};
	/**
	 * Passed to the service in onServiceConnected and removed in onDetachedFromWindow; messages
	 * arrive on this Handler's looper, so views can be touched directly.
	 */
	Handler playCallBack = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message codes are sent by MediaPlayService. UPDATE_PORRES and PLAY carry the Bundle read by
			// updatePlayState.
			int state = msg.what;
			// The loading indicator is hidden for every message, and only JM_ING shows it again.
			// Any new code therefore leaves it hidden unless it sets it itself.
			audio_bar_load_progressbar.setVisibility(View.GONE);
			// PLAY and PAUSE set different bitmaps on both play buttons, while STOP and the two
			// WU_ codes both show the stop icon.
			switch (state)
			{
			case MediaPlayService.JM_ING:
			{
				audio_bar_load_progressbar.setVisibility(View.VISIBLE);
				audio_bar_music_name_textview.setText(mpService.getSimpleName());
				audiomain_musicname.setText(mpService.getSimpleName());
			}
				break;
			case MediaPlayService.UPDATE_PORRES:
				updatePlayState(msg.getData());
				break;
			case MediaPlayService.SX_ALBUM_SUCCESS:
			{
				// If the service has no simple name yet, the bar shows a fixed welcome text
				// instead of an empty label.
				audio_bar_music_name_textview.setText(CommUtil.isEmpty(mpService.getSimpleName()) ? "欢迎使用" : (mpService.getSimpleName()));
				audiomain_musicname.setText(mpService.getSimpleName());
				audiomain_gcj_name.setText(mpService.getSinger());
				updateIcon();
			}
				break;
			case MediaPlayService.PLAY:
			{
				updatePlayState(msg.getData());
				updateIcon();
				audio_bar_imageview_play_btn.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_play_btn, _context));
				audiomain_media_play.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_play_btn, _context));
			}
				break;
			case MediaPlayService.PAUSE:
			{
				audio_bar_imageview_play_btn.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_pause_btn, _context));
				audiomain_media_play.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_pause_btn, _context));
			}
				break;
			case MediaPlayService.WU_SYS:
			case MediaPlayService.WU_XYS:
			{
				audio_bar_imageview_play_btn.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_stop_btn, _context));
				audiomain_media_play.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_stop_btn, _context));
			}
				break;
			case MediaPlayService.STOP:
			{
				audio_bar_imageview_play_btn.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_stop_btn, _context));
				audiomain_media_play.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_stop_btn, _context));
			}
				break;
			// Re-runs viewLyric with the stored flag. With false it only stores false again. With
			// true it expands or collapses depending on the current label, and the result also
			// depends on mpService.isPlay().
			case MediaPlayService.PLAY_NEW:
			{
				viewLyric(isViewgc);
				audiomain_gcj_name.setText(mpService.getSinger());
			}
				break;
			}
		}

	};

	ServiceConnection conn = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName cn)
		{
			Log.i("TAG", "PLAY SERVICE onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName cn, IBinder ibinder)
		{
			Log.i("TAG", "PLAY SERVICE onServiceConnected");
			// getService registers playCallBack with the service, and it must happen before
			// setAlbum so that the messages setAlbum triggers reach this view.
			mpService = ((MediaPlayService.MyBinder) (ibinder)).getService(playCallBack, true);
			// Replays the cached path and position. While they are still null and -1, this passes
			// those values to the service.
			mpService.setAlbum(albumPath, playposition, setIsPlay);
		}
	};

	/**
	 * The seek bar counts whole units that seek multiplies by 1000, so progress 42 becomes
	 * seek(42000). The max is the progresMax value the service sends through updatePlayState.
	 */
	private SeekBar.OnSeekBarChangeListener mProcessOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (mpService == null)
				return;
			// setProgress calls from updatePlayState arrive with fromUser false, so only drags by
			// the user seek, and service updates do not loop back into seek calls.
			if (fromUser)
			{
				// A duration of 0 or less means no track length is known yet, so user drags are
				// ignored.
				if (mpService.getDuration() > 0)
					mpService.seek(seekBar.getProgress() * 1000);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			if (mpService == null)
				return;
			if (mpService.getDuration() > 0)
			{
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			if (mpService == null)
				return;
		}

	};

	/**
	 * Routes clicks by view id. The bar and main-panel buttons share cases, so both sets run the
	 * same service call. Play-state icons change only when the service's messages reach
	 * playCallBack.
	 */
	OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.imageview_play_btn:// 播放或停止
			case R.id.media_play:
				mpService.play();
				break;
			case R.id.imageview_play_next:// 播放下一首
			case R.id.media_next:
				mpService.next();
				break;
			case R.id.title_left_btn:
				// The sliding panel is looked up on each click instead of being kept in a field;
				// the back button and a finished right-menu choice both collapse it.
				SlidingUpPanelLayout mLayout = (SlidingUpPanelLayout) mainview.findViewById(R.id.sliding_layout);
				mLayout.collapsePanel();
				break;
			case R.id.title_center_btn:
				getContext().startActivity(new Intent(getContext(), SearchActivity.class));
				break;
			case R.id.title_right_btn:// 右侧功能
				showRightView();
				break;
			case R.id.audio_bar_play_list:
				loadPlayList();
				break;
			// Tapping the overlay around the history list closes it.
			case R.id.audiomain_playlistlayout:
				audiomain_playlistlayout.setVisibility(View.GONE);
				break;
			// Passing null makes deletePlayList clear every history record.
			case R.id.audioplaylist_del:
				deletePlayList(null);
				break;
			case R.id.audioplaylist_share:
			case R.id.audiomain_share_btn_layout:
				OperationUtil.share(mpService.getName(), _context);
				break;
			case R.id.audiomain_ckgc_btn_layout:
				// 查看歌词
				viewLyric(true);
				break;
			case R.id.audiomain_viewalbum_layout:// 查看专辑
			{
				MediaClass media = mpService.getCurrMediaClass();
				// With no current media or no album configuration, the album is opened from the
				// service's current album. Otherwise a non-empty news URL opens it by URL, and the
				// last choice opens it by the configuration's full name.
				if (media == null || (media != null && media.getAlbumConf() == null))
				{
					OperationUtil.viewInfoByAlbum(_context, mpService.getCurrAlbum(), false, null);
				}
				else
				{
					if (!CommUtil.isEmpty(media.getAlbumConf().getNewsurl()))
					{
						OperationUtil.viewAlbumByUrl(_context, mpService.getCurrAlbum().getName(), media.getAlbumConf().getNewsurl(), false, null);
					}
					else
					{
						OperationUtil.viewAlbumInfoByName(_context, media.getAlbumConf().getFullName(), false, null);
					}
				}
			}
				break;
			case R.id.audio_main_right_popview:// 点击空白区域
				audio_main_right_popview.setVisibility(View.GONE);
				break;
			case R.id.media_loopmodel:// 播放模式
				changeLoopModel();
				break;
			case R.id.media_prev:
				mpService.prev();
				break;
			}
		}
	};

	/**
	 * All three constructors build the same hierarchy through setLayout, so every widget field is
	 * set before any other method can run.
	 */
	public AudioPlayView(Context context)
	{
		super(context);
		setLayout(context);
	}

	public AudioPlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setLayout(context);
	}

	public AudioPlayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setLayout(context);
	}

	/**
	 * Call after construction; the activity is also used by viewLyric and the right menu. The
	 * global layout listener removes itself on its first call, so lyricviewHeight is captured only
	 * once. The caller's layout is then inflated into the content area.
	 */
	public void setContentLayout(int layoutId, Activity _activity)
	{
		this.activity = _activity;
		// get lyricview height
		audioview_main_lyricview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				audioview_main_lyricview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				lyricviewHeight = audioview_main_lyricview.getHeight();
			}
		});
		LayoutInflater.from(_context).inflate(layoutId, audioview_maincontent_layout, true);
	}

	private void setLayout(Context context)
	{
		// Inflating with a null parent drops the root's layout parameters, which is why
		// MATCH_PARENT parameters are set by hand.
		mainview = LayoutInflater.from(context).inflate(R.layout.view_audioplay, null);
		mainview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		_context = context;
		audioview_maincontent_layout = ViewUtil.findView(mainview, R.id.audioview_maincontent_layout);
		audio_bar_imageview_play_btn = ViewUtil.findView(mainview, R.id.imageview_play_btn);
		audio_bar_imageview_play_next = ViewUtil.findView(mainview, R.id.imageview_play_next);
		audioplay_btn_layout = ViewUtil.findView(mainview, R.id.audioplay_btn_layout);
		audio_bar_load_progressbar = ViewUtil.findView(mainview, R.id.audio_bar_load_progressbar);
		audio_bar_music_name_textview = ViewUtil.findView(mainview, R.id.audio_bar_music_name_textview);
		audio_bar_album_imageview = ViewUtil.findView(mainview, R.id.audio_bar_album_imageview);
		audioplay_main_layout = ViewUtil.findView(mainview, R.id.audioplay_main_layout);
		audio_bar_play_list = ViewUtil.findView(mainview, R.id.audio_bar_play_list);

		audiomain_musicname = ViewUtil.findView(mainview, R.id.audiomain_musicname);
		audiomain_gcj_name = ViewUtil.findView(mainview, R.id.audiomain_gcj_name);
		audiomain_currtime = ViewUtil.findView(mainview, R.id.audiomain_currtime);
		audiomain_totaltime = ViewUtil.findView(mainview, R.id.audiomain_totaltime);
		audiomain_seekbar = ViewUtil.findView(mainview, R.id.audiomain_seekbar);
		audiomain_media_play = ViewUtil.findView(mainview, R.id.media_play);
		audiomain_media_prev = ViewUtil.findView(mainview, R.id.media_prev);
		audiomain_media_next = ViewUtil.findView(mainview, R.id.media_next);
		audiomain_playlistlayout = ViewUtil.findView(mainview, R.id.audiomain_playlistlayout);
		audiomain_playlistview = ViewUtil.findView(mainview, R.id.audiomain_playlistview);
		audiomain_viewalbum_layout = ViewUtil.findView(mainview, R.id.audiomain_viewalbum_layout);
		audiomain_share_btn_layout = ViewUtil.findView(mainview, R.id.audiomain_share_btn_layout);
		audiomain_ckgc_btn_layout = ViewUtil.findView(mainview, R.id.audiomain_ckgc_btn_layout);
		audioview_main_lyricview = ViewUtil.findView(mainview, R.id.audioview_main_lyricview);
		audioview_main_textlyricview = ViewUtil.findView(mainview, R.id.audioview_main_textlyricview);
		audiomain_ckgc_textview = ViewUtil.findView(mainview, R.id.audiomain_ckgc_textview);
		audioview_main_lryictiptextview = ViewUtil.findView(mainview, R.id.audioview_main_lryictiptextview);
		audioview_main_textlyricscrollview = ViewUtil.findView(mainview, R.id.audioview_main_textlyricscrollview);
		audioplaylist_text = ViewUtil.findView(mainview, R.id.audioplaylist_text);
		audioplaylist_share = ViewUtil.findView(mainview, R.id.audioplaylist_share);
		audioplaylist_del = ViewUtil.findView(mainview, R.id.audioplaylist_del);
		audiomain_media_loopmodel = ViewUtil.findView(mainview, R.id.media_loopmodel);

		// Each newly built view resets the stored loop mode to "ALL", so the first loop-mode tap
		// always switches it to "SING".
		audiomain_media_loopmodel.setVisibility(View.VISIBLE);
		SPUtil.setString("play.loop.model", "ALL");
		titleView = ViewUtil.findView(mainview, R.id.title_layout);
		rightalbuminfolistview = ViewUtil.findView(mainview, R.id.audio_main_right_album_exec_infolistview);
		audio_main_right_popview = ViewUtil.findView(mainview, R.id.audio_main_right_popview);

		audio_bar_imageview_play_btn.setOnClickListener(clickListener);
		audio_bar_imageview_play_next.setOnClickListener(clickListener);
		audiomain_media_play.setOnClickListener(clickListener);
		audiomain_media_prev.setOnClickListener(clickListener);
		audiomain_media_next.setOnClickListener(clickListener);
		audio_main_right_popview.setOnClickListener(clickListener);
		audiomain_viewalbum_layout.setOnClickListener(clickListener);
		audiomain_share_btn_layout.setOnClickListener(clickListener);
		audiomain_ckgc_btn_layout.setOnClickListener(clickListener);
		audioplaylist_share.setOnClickListener(clickListener);
		audioplaylist_del.setOnClickListener(clickListener);
		audiomain_media_loopmodel.setOnClickListener(clickListener);

		titleView.setBackground(R.color.transparent);
		titleView.setLeftClickLisntener(R.drawable.icon_top_return_n, clickListener);
		titleView.setCenterBtn(R.drawable.icon_title_search, clickListener);
		titleView.setRightImageBtn(R.drawable.icon_title_mydownload, clickListener);
		titleView.setTitleText(null);
		audio_bar_play_list.setOnClickListener(clickListener);
		audiomain_playlistlayout.setOnClickListener(clickListener);
		// The row position is used as the play position in playHistoryAlbum; this holds because
		// the album's medias and the adapter's records come from the same loop in loadPlayList.
		audiomain_playlistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				mpService.setAlbum(playHistoryAlbum, pos, true);
			}
		});

		// The inflated tree becomes this layout's only child, added after every listener is set.
		addView(mainview);
	}

	/**
	 * 加载播放历史列表
	 */
	void loadPlayList()
	{
		DefineApplication.getInstance().executorService.submit(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					playHistorys = DBManager.getInstance().list(PlayHistory.class, null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				medialist = new ArrayList<MediaClass>();
				for (PlayHistory vo : playHistorys)
				{
					// Each record stores its media as JSON, and its album configuration as text
					// that CommUtil.textUnEncode turns back into JSON before it is parsed and
					// attached to that media.
					MediaClass media = JSONObject.parseObject(vo.getMediaClassContent(), MediaClass.class);
					vo.setMediaClass(media);
					Log.e("TAG", "vo.getAlbumConfContent()::" + CommUtil.textUnEncode(vo.getAlbumConfContent()));
					media.setAlbumConf(JSONObject.parseObject(CommUtil.textUnEncode(vo.getAlbumConfContent()), AlbumConfClass.class));
					medialist.add(media);
				}
				// The history album uses PLAYCACHE_ROOT_PATH for its icons and configuration and
				// is flagged as local and as history; its name is what deletePlayList compares
				// against.
				playHistoryAlbum = new AlbumClass();
				playHistoryAlbum.setPath(DefineApplication.PLAYCACHE_ROOT_PATH);
				playHistoryAlbum.setIcon(LoadData.getIconPath(DefineApplication.PLAYCACHE_ROOT_PATH, "icon"));
				playHistoryAlbum.setPlaybg(LoadData.getIconPath(DefineApplication.PLAYCACHE_ROOT_PATH, "playbg"));
				playHistoryAlbum.setLimbo(LoadData.getIconPath(DefineApplication.PLAYCACHE_ROOT_PATH, "limo"));
				playHistoryAlbum.setConfig(LoadData.getConfigByAlubm(DefineApplication.PLAYCACHE_ROOT_PATH));
				playHistoryAlbum.setMedias(medialist);
				playHistoryAlbum.setFullName(playHistoryAlbumName);
				playHistoryAlbum.setName(playHistoryAlbumName);
				playHistoryAlbum.setIsLocal(true);
				playHistoryAlbum.setIsHistory(true);
				Log.e("TAG", "我设置的名称是：" + playHistoryAlbum.getFullName());
				// The adapter's delete callback passes the row's PlayHistory as objs[0], and
				// deletePlayList removes that single record.
				adapter = new PlayHistoryListAdapter(_context, playHistorys, new AppCallback()
				{
					@Override
					public void callback(Object... objs)
					{
						deletePlayList((PlayHistory) objs[0]);
					}
				});
				// Widget changes are posted because this code runs on an executor thread rather
				// than the thread that owns the views.
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						audioplaylist_text.setText("播放列表(" + (playHistorys != null ? playHistorys.size() : 0) + ")");
						audiomain_playlistview.setAdapter(adapter);
						audiomain_playlistlayout.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}

	/**
	 * 删除列表记录
	 * 
	 * @param vo 要删除的记录，为 null 时删除全部
	 */
	void deletePlayList(PlayHistory vo)
	{
		if (vo == null)
		{
			try
			{
				DBManager.getInstance().delAll(PlayHistory.class);
				medialist.clear();
				playHistorys.clear();
				// The full-name test works because loadPlayList sets both the name and the full
				// name to playHistoryAlbumName. After a full delete, the service is moved to
				// position 0 of MEDIA_ROOT_PATH without starting playback.
				if (playHistoryAlbumName.equals(mpService.getCurrAlbum().getFullName()))
				{
					// 删除历史记录过后，重置为缓存列表
					mpService.setAlbum(DefineApplication.MEDIA_ROOT_PATH, 0, false);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogUtil.w_console("删除全部播放历史记录异常：" + e.getMessage());
			}
		}
		else
		{
			try
			{
				// The index, play position and size are all taken before removal, so countSize is
				// the old size. indexOf depends on how MediaClass implements equality.
				int currDelIndex = medialist.indexOf(vo.getMediaClass());
				int currPlayPos = mpService.getPlayPosition();
				int countSize = playHistorys.size();
				DBManager.getInstance().delById(PlayHistory.class, vo.getId());// 先删除列表
				medialist.remove(vo.getMediaClass());
				playHistorys.remove(vo);
				if (playHistoryAlbumName.equals(mpService.getCurrAlbum().getName()))
				{// 如果当前正处于播放记录状态，进行以下处理
					// An earlier row was removed, so the playing row moves up one place: playing 3
					// and deleting 1 gives position 2.
					if (currPlayPos > currDelIndex)
					{// 如果删除的元素在当前播放元素之前，当前播放进度向前移动一格
						mpService.setPlayPosition((currPlayPos - 1));
						currPlayPos = currPlayPos - 1;
					}
					else if (currPlayPos == currDelIndex)
					{// 如果删除的是当前播放元素，且不是最后一个
						// When the playing row is removed and it was not the last one, the next
						// row moves into the same index, and play(currPlayPos) starts it. With 5
						// rows, deleting row 2 while it plays starts the row that was at index 3.
						if (currPlayPos < countSize - 1)
						{// 播放顺序不会改变
							mpService.play(currPlayPos);
						}
					}
					// The position is compared with the old last index. With 3 rows, deleting row
					// 2 while it plays gives 2 >= 2, so the service switches to the cache list at
					// position 0.
					if (playHistorys.size() == 0 || currPlayPos >= (countSize - 1))
					{// 列表已空或当前播放位置已到末尾时，重置为缓存列表
						mpService.setAlbum(DefineApplication.MEDIA_ROOT_PATH, 0, false);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogUtil.w_console("删除播放历史记录异常：" + e.getMessage());
			}
		}
		// Runs after either branch, even when an exception was caught, and hides the overlay once
		// no media is left.
		adapter.notifyDataSetChanged();
		if (medialist.size() == 0)
		{
			audiomain_playlistlayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Switches the stored mode between "ALL" and "SING". Any other stored value, including none,
	 * falls into the else branch and is set to "ALL". The tip text and the icon change along with
	 * it.
	 */
	private void changeLoopModel()
	{
		String model = SPUtil.getString("play.loop.model");
		if ("ALL".equals(model))
		{
			TipUtil.showBottomTip(getResources().getString(R.string.play_loop_model_sing));
			SPUtil.setString("play.loop.model", "SING");
			audiomain_media_loopmodel.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_loop_all, _context));
		}
		else
		// 否则将开启循环
		{
			TipUtil.showBottomTip(getResources().getString(R.string.play_loop_model_all));
			SPUtil.setString("play.loop.model", "ALL");
			audiomain_media_loopmodel.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_loop_sing, _context));
		}
	}
	/**
	 * Fills the right pop-up with two rows: position 0 adds the album to the collection, position
	 * 1 opens an album screen. Any handled choice then hides the pop-up and collapses the sliding
	 * panel.
	 */
	private void showRightView()
	{
		audio_main_right_popview.setVisibility(View.VISIBLE);
		List<KeyValue> res = new ArrayList<KeyValue>();
		res.add(new KeyValue(R.drawable.icon_red_shouchang, "收藏"));
		res.add(new KeyValue(R.drawable.icon_red_album, mpService.getAlbumName()));
		SingKeyValueAdapter adapter = new SingKeyValueAdapter(_context, res, new AppCallback()
		{
			@Override
			public void callback(Object... objs)
			{
				String pos = String.valueOf(objs[0]);
				if ("0".equals(pos))
				{// 收藏
					// When there is no current album, both arguments become null, and
					// String.valueOf turns the first one into the text "null".
					OperationUtil.collection(activity, String.valueOf(mpService.getCurrAlbum() != null ? mpService.getCurrAlbum().getNewsurl() : null), mpService.getCurrAlbum() != null ? mpService.getCurrAlbum().getFullName() : null);
				}
				else if ("1".equals(pos))
				{
					// An album that is not local opens FragmentMainActivity with the album's path
					// as an extra. A local album, or no album at all, opens LocalMusicActivity.
					if (mpService.getCurrAlbum() != null && !mpService.getCurrAlbum().getIsLocal())
					{// 本地缓存列表界面跳转至在线专辑列表界面
						Intent it = new Intent(_context, FragmentMainActivity.class);
						it.putExtra("fragmentTo", "AlbumInformationFragment");
						it.putExtra("currAlbumPath", mpService.getCurrAlbum().getPath());
						_context.startActivity(it);
					}
					else
					{
						Intent it = new Intent(_context, LocalMusicActivity.class);
						CommUtil.startActivity(it, activity);
					}
				}
				else if ("2".equals(pos))
				{
				}
				audio_main_right_popview.setVisibility(View.GONE);
				SlidingUpPanelLayout mLayout = (SlidingUpPanelLayout) mainview.findViewById(R.id.sliding_layout);
				mLayout.collapsePanel();
			}
		});
		rightalbuminfolistview.setAdapter(adapter);
	}
	/**
	 * Stores the arguments so onServiceConnected can replay them, and forwards them at once if the
	 * service is already bound.
	 */
	public void setAlbumpath(String _albumPath, int _playposition, boolean isPlay)
	{
		Log.e("TAG", "Albumpath：" + _albumPath);
		albumPath = _albumPath;
		playposition = _playposition;
		setIsPlay = isPlay;
		updateIcon();
		if (mpService != null)
		{
			mpService.setAlbum(_albumPath, _playposition, setIsPlay);
		}
	}
	/**
	 * Only setIsPlay is stored here, so if the service has not connected yet, the album object is
	 * not kept for onServiceConnected.
	 */
	public void setAlbum(AlbumClass album, int _playposition, boolean isPlay)
	{
		updateIcon();
		setIsPlay = isPlay;
		if (mpService != null)
		{
			mpService.setAlbum(album, _playposition, setIsPlay);
		}
	}

	/**
	 * Tries album art embedded in the service's current source file first, then the current
	 * album's icon file if it exists, and shows the default bar icon when both fail or throw.
	 */
	void updateIcon()
	{
		boolean isset = false;
		if (mpService != null)
		{
			Bitmap bitmap = null;
			try
			{
				bitmap = PlayUtil.createAlbumArt(mpService.getSourcePath());
			}
			catch (Exception e)
			{
			}
			if (bitmap != null)
			{
				audio_bar_album_imageview.setImageBitmap(bitmap);
				isset = true;
			}
			else
			{
				try
				{
					File iconPath = mpService.getCurrAlbum().getIcon();
					File playbg = mpService.getCurrAlbum().getPlaybg();
					File limbo = mpService.getCurrAlbum().getLimbo();
					Log.e("TAG", "iconPath:" + iconPath);
					Log.e("TAG", "playbg:" + playbg);
					Log.e("TAG", "limbo:" + limbo);
					if (iconPath.exists())
					{
						isset = true;
						audio_bar_album_imageview.setImageURI(Uri.fromFile(iconPath));
					}
				}
				catch (Exception e)
				{
					LogUtil.w_console("获取专辑图标异常");
				}
			}
		}
		if (!isset)
		{
			audio_bar_album_imageview.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_audio_bar_album_icon, _context));
		}
	}

	/**
	 * Reads the progress values from the service's Bundle; the seek bar listener is attached again
	 * on every update.
	 */
	private void updatePlayState(Bundle data)
	{
		int currentPosition = data.getInt("currentPosition");
		String totalTime = data.getString("totalTime");
		String timeLength = data.getString("timeLength");
		int max = data.getInt("progresMax");

		audiomain_totaltime.setText(totalTime);
		audiomain_currtime.setText(timeLength);
		audiomain_seekbar.setMax(max);
		audiomain_seekbar.setProgress(currentPosition);
		audiomain_seekbar.setOnSeekBarChangeListener(mProcessOnSeekBarChangeListener);
		audio_bar_music_name_textview.setText(mpService.getSimpleName());
		audiomain_musicname.setText(mpService.getSimpleName());
	}

	/**
	 * Undoes each registration made in onAttachedToWindow. An exception from removeCallback,
	 * including a null mpService when the bind never completed, is ignored.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		Log.e("TAG", "audioplayview onDetachedFromWindow");
		getContext().unregisterReceiver(audioPlayBroadcastReceiver);
		getContext().unbindService(conn);
		try
		{
			mpService.removeCallback(playCallBack);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The action plus this app's package name makes the bind intent target this app's service.
	 * Each attach registers and binds again, so it must be matched by the unregister and unbind on
	 * detach.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Log.e("TAG", "audioplayview onAttachedToWindow");
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioPlayView.PLAY_AUDIO_ACTION);
		getContext().registerReceiver(audioPlayBroadcastReceiver, filter);
		Intent mpIntent = new Intent();
		mpIntent.setAction("com.tpyyy.media.play.action");
		mpIntent.setPackage(getContext().getPackageName());
		getContext().bindService(mpIntent, conn, Context.BIND_AUTO_CREATE);
	}

	public MediaPlayService getMediaPlayService()
	{
		return mpService;
	}

	/**
	 * These wrappers do nothing, or return false, until the service is bound.
	 */
	public void play(int pos)
	{
		if (mpService != null)
			mpService.play(pos);
	}

	public void pause()
	{
		if (mpService != null)
			mpService.pause();
	}

	public boolean isPlay()
	{
		return (mpService != null ? mpService.isPlay() : false);
	}

	/**
	 * Written by viewLyric and read on every tick of the scroll loop in updateLyric; setting it to
	 * false ends that loop on its next tick.
	 */
	boolean isViewgc = false;

	/**
	 * 查看制定歌曲的歌词
	 */
	void viewLyric(boolean _isViewgc)
	{
		if (!mpService.isPlay())
			return;
		isViewgc = _isViewgc;
		if (isViewgc)
		{
			if (audiomain_ckgc_textview.getText().equals(viewgctext))
			{
				// 展开
				audiomain_ckgc_textview.setText(viewgcsq);
				audioview_main_lyricview.setVisibility(View.VISIBLE);
				audioview_main_lryictiptextview.setVisibility(View.VISIBLE);
				audioview_main_lryictiptextview.setText(R.string.load_lrcing);

				isViewgc = true;

				// Width comes from the activity's window; 100 stands in for the height until the
				// layout listener has measured the lyric view.
				audioview_main_lyricview.initView(CommUtil.getWindowWidth(activity), lyricviewHeight != 0 ? lyricviewHeight : 100);
				audioview_main_lyricview.SetTextSize();
				String lyricpath_l = mpService.getSourcePath() + ".lrc.l";
				String lyricpath_t = mpService.getSourcePath() + ".lrc.t";
				// Lookup order is the local .lrc.l file, then the local .lrc.t file, then a
				// download named after the parsed simple name.
				if (new File(lyricpath_l).exists())
				{
					updateLyric(lyricpath_l);
				}
				else if (new File(lyricpath_t).exists())
				{
					updateLyricByText(lyricpath_t);
				}
				else
				{
					// 1.尝试是否存在网络缓存
					// 提取源文件名称
					String lrcname = CommUtil.parseSimpleName(mpService.getSimpleName());
					if (CommUtil.isEmpty(lrcname))
					{
						audioview_main_lryictiptextview.setText("未找到歌词");
					}
					else
					{
						// Requests HOST + name + ".lrc"; a non-200 status or a failed request
						// falls back to loadTextLrc for a ".txt" file.
						HttpUtil.postByAsyncBackground(AppConfig.HOST + lrcname + ".lrc", null, new ResponseListener()
						{
							@Override
							public void onFinish()
							{
							}
							@Override
							public void onSuccess(NetEntity entity)
							{
								final String result = entity.content;
								// 写入本地；服务器的错误回复不是歌词，改取文本歌词
								if (entity.statuCode != 200)
								{
									loadTextLrc(lrcname, lyricpath_t);
								}
								else if (!CommUtil.isEmpty(result))
								{
									new AsyncTask<Void, Void, Integer>()
									{
										@Override
										protected Integer doInBackground(Void... params)
										{
											try
											{
												// Writes the reply as UTF-8 to the .lrc.l path, so
												// the next viewLyric call finds it locally. The
												// result 1 or -1 tells onPostExecute whether to
												// parse it.
												ByteArrayInputStream stream = new ByteArrayInputStream(result.getBytes());
												FileOutputStream fileStream = new FileOutputStream(new File(lyricpath_l));
												fileStream.write(result.getBytes("UTF-8"));
												fileStream.close();
												stream.close();
												return 1;
											}
											catch (Exception ex)
											{
												ex.printStackTrace();
												LogUtil.w_console("close stream error");
											}
											return -1;
										}
										@Override
										protected void onPostExecute(Integer result)
										{
											super.onPostExecute(result);
											if (1 == result)
											{
												audioview_main_lyricview.setVisibility(View.VISIBLE);
												audioview_main_textlyricscrollview.setVisibility(View.GONE);
												updateLyric(lyricpath_l);
											}
											else
											{
												audioview_main_lryictiptextview.setText("解析歌词异常");
											}
										}
									}.execute();
								}
							}
							@Override
							public void onFailure(Throwable exception, String content)
							{
								loadTextLrc(lrcname, lyricpath_t);
							}
						});
					}
				}
			}
			else
			{
				isViewgc = false;
				audiomain_ckgc_textview.setText(viewgctext);
				audioview_main_lyricview.clear();
				audioview_main_lyricview.invalidate();
				audioview_main_lyricview.setVisibility(View.GONE);
				audioview_main_textlyricscrollview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same download pattern for HOST + name + ".txt". The saved text goes to lyricpath, the .lrc.t
	 * path, and is shown straight away instead of being read back from the file.
	 */
	void loadTextLrc(String lrcname, String lyricpath)
	{
		HttpUtil.postByAsyncBackground(AppConfig.HOST + lrcname + ".txt", null, new ResponseListener()
		{
			@Override
			public void onFinish()
			{
			}
			@Override
			public void onSuccess(NetEntity entity)
			{
				final String result = entity.content;
				// 写入本地；错误回复不保存
				if (entity.statuCode != 200)
				{
					audioview_main_lryictiptextview.setText("未找到歌词");
				}
				else if (!CommUtil.isEmpty(result))
				{
					new AsyncTask<Void, Void, String>()
					{
						@Override
						protected String doInBackground(Void... params)
						{
							try
							{
								ByteArrayInputStream stream = new ByteArrayInputStream(result.getBytes());
								FileOutputStream fileStream = new FileOutputStream(new File(lyricpath));
								fileStream.write(result.getBytes("UTF-8"));
								fileStream.close();
								stream.close();
								return result;
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
								LogUtil.w_console("close stream error");
							}
							// "-1" marks a failed write, and onPostExecute treats any result equal
							// to "-1" as the error case.
							return "-1";
						}
						@Override
						protected void onPostExecute(String result)
						{
							super.onPostExecute(result);
							if (!"-1".equals(result))
							{
								audioview_main_lyricview.setVisibility(View.GONE);
								audioview_main_lryictiptextview.setVisibility(View.GONE);
								audioview_main_textlyricscrollview.setVisibility(View.VISIBLE);
								audioview_main_textlyricview.setText(result);
							}
							else
							{
								audioview_main_lryictiptextview.setText("解析歌词异常");
							}
						}
					}.execute();
				}
			}
			@Override
			public void onFailure(Throwable exception, String content)
			{
				audioview_main_lryictiptextview.setText("未找到歌词");
			}
		});
	}
	/**
	 * Reads the file line by line on a background thread and rejoins the lines with "\r\n". "-1"
	 * signals a read failure, which shows the not-found tip.
	 */
	void updateLyricByText(final String lrcPath)
	{
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				try
				{
					FileInputStream stream = new FileInputStream(lrcPath);
					BufferedReader br = new BufferedReader(new InputStreamReader(stream, "utf-8"));
					StringBuffer sbf = new StringBuffer();
					String data = null;
					while ((data = br.readLine()) != null)
					{
						sbf.append(data);
						sbf.append("\r\n");
					}
					br.close();
					stream.close();
					return sbf.toString();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					LogUtil.w_console("read lrc stream error");
				}
				return "-1";
			}
			@Override
			protected void onPostExecute(String result)
			{
				if (!"-1".equals(result))
				{
					audioview_main_textlyricscrollview.setVisibility(View.VISIBLE);
					audioview_main_lryictiptextview.setVisibility(View.GONE);
					audioview_main_textlyricview.setText(result);
				}
				else
				{
					audioview_main_lryictiptextview.setVisibility(View.VISIBLE);
					audioview_main_lryictiptextview.setText("未找到歌词");
				}
			}
		}.execute();
	}
	/**
	 * Clears the lyric view, parses the file into it on a background thread, then starts the
	 * scroll loop on success.
	 */
	void updateLyric(final String lrcPath)
	{
		audioview_main_lyricview.clear();
		new AsyncTask<Void, Void, Integer>()
		{
			@Override
			protected Integer doInBackground(Void... params)
			{
				try
				{
					audioview_main_lyricview.readFile(lrcPath);
					return 1;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					LogUtil.w_console("read lrc stream error");
				}
				return -1;
			}
			@Override
			protected void onPostExecute(Integer result)
			{
				if (1 == result)
				{
					audioview_main_lryictiptextview.setVisibility(View.GONE);
					// Scrolling starts at offset 350. Each tick subtracts SpeedLrc, selects the
					// line for the service's current position, redraws and reposts itself 300 ms
					// later, until isViewgc becomes false.
					audioview_main_lyricview.setOffsetY(350f);
					// 歌词可见期间每 300ms 滚动一次并同步当前播放位置
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (isViewgc)
							{
								audioview_main_lyricview.setOffsetY(audioview_main_lyricview.getOffsetY() - audioview_main_lyricview.SpeedLrc());
								audioview_main_lyricview.SelectIndex(mpService.getCurrentPosition());
								audioview_main_lyricview.invalidate();
								mainHandler.postDelayed(this, 300);
							}
						}
					});
				}
				else
				{
					audioview_main_lryictiptextview.setVisibility(View.VISIBLE);
					audioview_main_lryictiptextview.setText("未找到歌词");
				}
			}
		}.execute();
	}
}
