/*
 * Plays the tracks of one album through a single MediaPlayer inside a bound Android service and
 * reports every state change to the Handler callbacks that clients register. Clients bind, call
 * MyBinder.getService to register a Handler, load an album with setAlbum, and steer it with play,
 * next, prev, pause and seek. Each track change goes through validateSourceWZ, which resets the
 * player, and then playCurr, which sets the source (decrypting .data and .data2 files with a
 * per-track key) and prepares it; the actual start is left to onPrepared. sendMsg both fans the
 * message code out to the callbacks and, on the service handler, drives the one-second progress
 * loop and bottom tips. playposition, currAlbum, currAlbumMedias and mediaPlayer are shared by all
 * of these, and most public methods are synchronized on the service. Phone-state and stop
 * broadcasts pause, resume or stop playback, and onDestroy releases the player and deletes cached
 * media folders.
 */
package com.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.comm.OperationCode;
import com.comm.SysFileMediaDataSource;
import com.db.DBManager;
import com.util.AllDecryptSysFileMediaDataSource;
import com.util.CommUtil;
import com.util.LogUtil;
import com.util.PlayUtil;
import com.util.SPUtil;
import com.util.TipUtil;
import com.vo.AlbumClass;
import com.vo.MediaClass;
import com.vo.PlayHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class MediaPlayService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	public static final String MEDIA_PLAY_ACTION = "com.tpyyy.media.play.action";
	/**
	 * Key read through SPUtil for the loop mode. onCompletion and onError only compare it against
	 * PLAY_LOOP_MODEL_SING; any other stored value, including PLAY_LOOP_MODEL_ALL, is treated as
	 * whole-album looping.
	 */
	public static final String TAG_PLAY_LOOP_MODEL = "play.loop.model";
	public static final String PLAY_LOOP_MODEL_SING = "SING";
	public static final String PLAY_LOOP_MODEL_ALL = "ALL";
	// 未找到资源
	public static final int SOURCE_NOT_FIND = 2;
	/**
	 * Message codes below are sent as Message.what to every registered callback. sendMsg also
	 * reacts to several of them itself, starting the progress loop or showing a tip.
	 */
	public static final int PLAY = 1;
	public static final int PLAY_NEW = 17;
	public static final int IO_EXCEPTION = 9;
	public static final int UPDATE_NAME = 7;

	public static final int STOP = 11;
	public static final int PAUSE = 10;
	public static final int SX_ALBUM_SUCCESS = 8;
	public static final int WU_SYS = 4;
	public static final int WU_XYS = 5;
	public static final int TC = 6;

	public static final int JM_ING = 3;

	// 更新播放进度
	public static final int UPDATE_PORRES = 15;
	// 播放异常（暂停、停止、播放）
	public static final int EXC_EXCEPTION = 12;

	public static final int REFERSH_SUFVIEW = 16;
	public static final int ALBUM_PLAY_SUCCESS = 13;
	public static final int JM_SUCCESS = 14;
	/**
	 * When true, each playCurr call queues a task that writes a PlayHistory row for the track it
	 * has just set.
	 */
	protected boolean isSavePlayHistory = true;

	/**
	 * When true, validateSourceWZ only resets the player instead of calling resetMediaPlayer.
	 */
	protected boolean isPlayResetMP = false;
	/**
	 * Gates onCompletion: when false, a finished track is never followed by another one.
	 */
	public boolean isAutoContinue = true;
	/**
	 * Overwritten on every bind by getService, so the last client to bind decides looping for all
	 * clients.
	 */
	protected boolean isLoop = false;
	/**
	 * Tip shown by onCompletion only when next() actually moved on to another track.
	 */
	protected String autoPlayNextText = "已自动为你播放下一曲目";
	String TAG = getClass().getName();

	MediaPlayer mediaPlayer = null;

	Intent intent = null;

	/**
	 * Index into currAlbumMedias; -1 until an album is set. Many getters index with it directly
	 * and fall back to a default when it is out of range.
	 */
	int playposition = -1;

	String serviceAction = null;

	MyBinder myBinder = new MyBinder();

	/**
	 * Handlers added by getService. sendMsg(int, Bundle) iterates under a lock on this list, while
	 * sendMsg(Message) iterates without one.
	 */
	List<Handler> callbacks = new ArrayList<Handler>();
	AlbumClass currAlbum = null;

	/**
	 * Track list taken from currAlbum.getMedias() whenever the album changes; every index-based
	 * method reads it.
	 */
	List<MediaClass> currAlbumMedias = null;

	/**
	 * True after a new album is loaded, so the next play() starts the track at playposition
	 * instead of toggling pause and resume.
	 */
	boolean isInitAlbum = true;
	/**
	 * Keeps the progress loop of updateCurrentPositionHandler alive; updateProgress is the only
	 * place that sets it.
	 */
	boolean isUpdateProces = false;
	PhoneStatusBroadcastReceiver phoneStatusBroadcastReceiver = null;

	StopMediaBroadcastReceiver stopMediaBroadcastReceiver = null;

	/**
	 * Created with the thread that builds the service, so the runnables posted by sendMsg and
	 * setAlbum run on that thread's looper.
	 */
	Handler sendHandler = new Handler();

	/**
	 * A single worker thread, so play-history writes run one at a time in submission order.
	 */
	ExecutorService executorService = Executors.newScheduledThreadPool(1);

	Future<?> currFeature = null;

	Handler handler = null;

	Runnable runnable = null;

	int index = 0;
	boolean callIsPlay = false;

	AsyncTask currAsyncTask = null;

	/**
	 * Holds the delayed start posted by onPrepared; pause and stop remove its callbacks to cancel
	 * that start.
	 */
	Handler mainHandler = new Handler();

	/**
	 * Set by playCurr to playposition + 1 when a later track exists, otherwise -1. With 5 tracks,
	 * position 3 gives 4 and position 4 gives -1.
	 */
	int nextTempPos = -1;

	/**
	 * Decrypting source of the current .data or .data2 track; resetMediaPlayer closes it before
	 * the next source is set.
	 */
	MediaDataSource mediaDataSource = null;

	boolean isEnd = false;

	String tempFilePath1 = null;
	int whileNum = 0;

	Runnable run = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return myBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * The first call creates the player and wires this service as its error, completion and
	 * prepared listener. Later calls stop and then reset it to the idle state so a new source can
	 * be set. Stop and reset sit in separate try blocks because stop can fail in states where
	 * reset still works. REFERSH_SUFVIEW tells clients to attach their display surface again.
	 */
	void resetMediaPlayer() {
		if (mediaDataSource != null) {
			try {
				mediaDataSource.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				LogUtil.w_console("stop mediaplayer");
				if (mediaPlayer != null) {
					mediaPlayer.reset();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		}
		sendMsg(REFERSH_SUFVIEW);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Creates the player before any client binds, so the control methods find a non-null
		// player.
		resetMediaPlayer();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		phoneStatusBroadcastReceiver = new PhoneStatusBroadcastReceiver();
		this.registerReceiver(phoneStatusBroadcastReceiver, filter);
		try {
			// Drops any earlier registration of this receiver; if that fails, the error is only
			// logged.
			unregisterReceiver(stopMediaBroadcastReceiver);
		} catch (Exception e) {
			Log.e("TAG", "试图解除广播异常");
		}
		stopMediaBroadcastReceiver = new StopMediaBroadcastReceiver();
		IntentFilter stopFilter = new IntentFilter();
		stopFilter.addAction("com.jddm.tpyyy.stop.mediaplay.action");
		registerReceiver(stopMediaBroadcastReceiver, stopFilter);

	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	/**
	 * The decryption key is looked up from currAlbumMedias.get(playposition), not from source, so
	 * callers must set playposition before calling. A .data path is read through
	 * SysFileMediaDataSource and a .data2 path through AllDecryptSysFileMediaDataSource, both with
	 * that key; any other path is passed to the player as is.
	 */
	synchronized void playCurr(String version, final String source) {
		Log.e("tag", "nextpos:" + nextTempPos + "   PLAYPOS:" + getPlayPosition());
		if(nextTempPos!=-1){
			int nextPos=nextTempPos;
			int pos=getPlayPosition();
		}
		try {
			System.out.println("source:" + source);
			if (source.endsWith(".data")) {
				System.out.println("vsion 1");
				mediaDataSource = new SysFileMediaDataSource(new File(source),
						getKeyByName(currAlbumMedias.get(playposition)));
				mediaPlayer.setDataSource(mediaDataSource);
			} else if (source.endsWith(".data2")) {
				System.out.println("vsion 2");
				mediaDataSource = new AllDecryptSysFileMediaDataSource(
						new File(source),
						getKeyByName(currAlbumMedias.get(playposition)));
				mediaPlayer.setDataSource(mediaDataSource);
			} else {
				mediaPlayer.setDataSource(source);
			}
			try {
				// A failed prepare only shows a toast, and the history task is still queued. A
				// failure in setDataSource skips to the outer catch, sends IO_EXCEPTION and queues
				// no history.
				mediaPlayer.prepare();
			} catch (Exception e2) {
				Toast.makeText(MediaPlayService.this, "播放失败", Toast.LENGTH_SHORT).show();
				e2.printStackTrace();
			}
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					// This task reads playposition and currAlbum when it runs, not when it is
					// queued.
					if (isSavePlayHistory) {
						Log.e("tag", "news url:"+currAlbum.getNewsurl());
						PlayHistory history = new PlayHistory();
						history.setFilePath(getSourcePath());
						history.setMediaClassContent(JSONObject
								.toJSONString(currAlbumMedias
										.get(playposition)));
						history.setPlayTime(Calendar.getInstance().getTime());
						history.setPlayType(1);
						// conf is the current album object itself, so setPlayKey also changes
						// currAlbum.
						AlbumClass conf = currAlbum;
						conf.setPlayKey(getKeyByName(currAlbumMedias
								.get(playposition)));
						// Only the listed album properties are serialized; the JSON is then passed
						// through CommUtil.textEncryption before it is stored.
						SimplePropertyPreFilter filter = new SimplePropertyPreFilter(
								AlbumClass.class, "name", "fullName", "path",
								"singer", "newsurl", "isLocal", "playKey",
								"icon", "limbo", "playbg", "config");
						history.setAlbumConfContent(CommUtil
								.textEncryption(JSONObject.toJSONString(conf,
										filter)));
						try {
							DBManager.getInstance()
									.insertPlayHistory(history);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("TAG", "保存播放历史异常" + e.getMessage());
						}
					}
				}
			});

		} catch (Exception e2) {
			Log.e("TAG", "play error:" + e2.getMessage());
			sendMsg(IO_EXCEPTION);
			e2.printStackTrace();

		}


		// Computed whether or not the load above succeeded.
		if (playposition + 1 < currAlbumMedias.size()) {
			nextTempPos = playposition + 1;

		} else {
			nextTempPos = -1;
		}
	}

	/**
	 * Test files use a fixed key. Otherwise the media's own album config key is used when it is
	 * non-empty, and failing that the current album's config pass (null without a config).
	 */
	private synchronized String getKeyByName(MediaClass media) {
		return PlayUtil.isTestFile(media.getName()) ? "TEST_FILE_PASS_PLACEHOLDER"
				: ((media.getAlbumConf() != null && !CommUtil.isEmpty(media
						.getAlbumConf().getPlayKey())) ? media
						.getAlbumConf().getPlayKey() : (currAlbum.getConfig() == null ? null : currAlbum.getConfig()
						.getPass()));

	}

	public synchronized void stop() {
		// Removes a start that onPrepared may still have pending, so a stopped player is not
		// started two seconds later.
		mainHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		sendMsg(STOP);
	}

	public synchronized MediaPlayer getMP() {
		return mediaPlayer;
	}

	public synchronized void pause() {
		System.out.println("pause......" + mediaPlayer);
		mainHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.pause();
				sendMsg(PAUSE);
			} catch (Exception ex) {
				Log.e("TAG", "pause exception: " + ex.getMessage());
				ex.printStackTrace();
				sendMsg(EXC_EXCEPTION);
			}
		}
	}

	public synchronized void resume() {
		System.out.println("resume......");
		if (mediaPlayer != null) {
			try {
				mediaPlayer.start();
				sendMsg(PLAY);
			} catch (Exception ex) {
				Log.e("TAG", "resume exception: " + ex.getMessage());
				ex.printStackTrace();
				sendMsg(EXC_EXCEPTION);
			}
		}
	}

	/**
	 * An out-of-range playposition is caught here and gives the empty string.
	 */
	public synchronized String getName() {
		try {
			if (currAlbumMedias != null && currAlbumMedias.size() != 0) {
				return currAlbumMedias.get(playposition).getName();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public synchronized String getSinger() {
		try {
			if (currAlbumMedias != null && currAlbumMedias.size() != 0) {
				return currAlbumMedias.get(playposition).getSinger();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "未知歌手";
	}

	/**
	 * The album config's name is used when the track has a config; otherwise the track's own album
	 * field.
	 */
	public synchronized String getAlbumName() {
		try {
			if (currAlbumMedias != null && currAlbumMedias.size() != 0) {
				return (currAlbumMedias.get(playposition).getAlbumConf() != null) ? currAlbumMedias
						.get(playposition).getAlbumConf().getName()
						: currAlbumMedias.get(playposition).getAlbum();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "未知";
	}

	public synchronized String getSimpleName() {
		return CommUtil.parseSimpleName(getName());
	}

	/**
	 * Gives -1 when playposition is at or past the end of the list. A null list or a negative
	 * index throws inside the try, and the method then returns 2.
	 */
	public synchronized int getType() {
		try {
			if (currAlbumMedias != null && currAlbumMedias.size() <= playposition) {
				return -1;
			}
			return currAlbumMedias.get(playposition).getType();
		} catch (Exception ex) {

			ex.printStackTrace();
			LogUtil.w_console("获取媒体类型异常");
		}
		return 2;
	}

	public synchronized boolean isPlay() {
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.isPlaying();
			}
		} catch (Exception ex) {
			Log.w("TAG", "is playing error:" + ex.getMessage());
		}
		return false;
	}

	/**
	 * For a next track of type 2 in a non-free app and a non-history album, one that is not a test file,
	 * has no test key and belongs to an unbought album is skipped. Playback then jumps to the
	 * nearest test file ahead. This returns false only when nothing is played, and sends WU_XYS.
	 */
	public synchronized boolean next() {

		int length = currAlbumMedias.size();

		if ((playposition + 1) < length) {

			// Only type-2 tracks go through the purchase and test-file check; all other types
			// always advance.
			if (currAlbumMedias.get(playposition + 1).getType() == 2 && !PlayUtil.isFreeApp()
			// 非免费版，非历史，或已购买的，进行交互
					&& !currAlbum.getIsHistory()) {
				String currpass = getKeyByName(currAlbumMedias
						.get(playposition + 1));
				if (!isTestFile(playposition + 1)
						&& !PlayUtil.isTestPass(currpass)
						&& !DBManager.getInstance().queryCurrMediaBuy(
								currAlbum.getConfig())) {
					return testNext();
				}

			}
			// The index moves before the reload, so validateSourceWZ and playCurr both see the new
			// track.
			this.playposition++;

			validateSourceWZ();
		} else {
			sendMsg(WU_XYS);
			return false;
		}
		return true;
	}

	/**
	 * This cancels any pending task without interrupting it, announces the new name, and resets
	 * the player (with isPlayResetMP set, only back to idle, and the display is attached again). It
	 * then loads the track at playposition.
	 */
	private synchronized void validateSourceWZ() {
		if (currAsyncTask != null) {
			currAsyncTask.cancel(false);
		}
		sendMsg(UPDATE_NAME);
		if (!isPlayResetMP) {
			resetMediaPlayer();
		} else {
			mediaPlayer.reset();
			sendMsg(REFERSH_SUFVIEW);
		}
		int type = getType();
		MediaClass currMediaClass = currAlbumMedias.get(playposition);
		String s = currMediaClass.getPath();
		if (type == 2) {

			playCurr(currMediaClass.getVersion(), currMediaClass.getPath());

		} else {

			playCurr(currMediaClass.getVersion(), s);
		}
	}

	public synchronized boolean testNext() {
		int index = getLeftOrRightTestIndex(1);
		if (index != -1) {
			this.playposition = index;
			validateSourceWZ();
			return true;
		} else {
			sendMsg(WU_XYS);
		}
		return false;
	}

	public synchronized boolean testPre() {
		int index = getLeftOrRightTestIndex(-1);
		if (index != -1) {
			this.playposition = index;
			validateSourceWZ();
			return true;
		} else {
			sendMsg(WU_SYS);
		}
		return false;
	}

	/**
	 * Tests the track's path, whereas getKeyByName tests the track's name.
	 */
	private synchronized boolean isTestFile(int index) {
		String path = currAlbumMedias.get(index).getPath();
		return PlayUtil.isTestFile(path);
	}

	/**
	 * fx = 1 scans forward from playposition + 1, and fx = -1 scans backward from playposition -
	 * 1; any other value returns -1. With playposition 2, test files at 5 and 7 and 8 tracks, a
	 * forward scan returns 5.
	 */
	private synchronized int getLeftOrRightTestIndex(int fx) {
		int length = currAlbumMedias.size();
		int index = -1;
		if (fx == 1) {
			if ((playposition + 1) < length) {
				// 由当前播放位置+1开始向后查找试听文件
				for (int i = (playposition + 1); i < length; i++) {

					if (isTestFile(i)) {
						index = i;
						break;
					}
				}
			}
		} else if (fx == -1) {
			if ((playposition - 1) >= 0 && (playposition - 1) < length) {
				// 由当前播放位置-1开始向前查找试听文件
				for (int i = (playposition - 1); i >= 0; i--) {
					if (isTestFile(i)) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * After a new album this starts the track at playposition, stopping any current playback
	 * first. Otherwise it works as a pause and resume toggle.
	 */
	public synchronized void play() {
		if (isInitAlbum) {
			// 当媒体正在播放，先行停止播放
			if (isPlay()) {
				stop();
			}
			if (currAlbumMedias == null || currAlbumMedias.size() == 0) {

				sendMsg(SOURCE_NOT_FIND);
			} else {
				validateSourceWZ();
				isInitAlbum = false;
			}
			Log.e("TAG", "play..1...");
		} else {
			Log.e("TAG", "play.2....isplay:" + isPlay());
			if (isPlay()) {
				pause();
			} else {
				resume();
			}
		}
		Log.e("TAG", "play.....");
	}

	/**
	 * Rejects only an empty list or an index past the end, answering with SOURCE_NOT_FIND. It
	 * clears isInitAlbum so that a later play() toggles rather than restarts.
	 */
	public synchronized void play(int pos) {
		if (currAlbumMedias == null
				|| currAlbumMedias.size() == 0
				|| pos >= currAlbumMedias.size()) {
			sendMsg(SOURCE_NOT_FIND);
		} else {
			this.isInitAlbum = false;
			this.playposition = pos;

			validateSourceWZ();
		}
	}

	public synchronized void setPlayPosition(int pos) {
		this.playposition = pos;
	}

	/**
	 * Mirrors next(): a blocked type-2 track falls back to testPre, which searches backward for a
	 * test file, and the first track sends WU_SYS and returns false.
	 */
	public synchronized boolean prev() {
		int length = currAlbumMedias.size();

		if ((playposition - 1) >= 0 && (playposition - 1) < length) {
			if (currAlbumMedias.get(playposition - 1).getType() == 2 && !PlayUtil.isFreeApp()
			// 非免费版，非历史，或已购买的，进行交互
					&& !currAlbum.getIsHistory()) {
				String currpass = getKeyByName(currAlbumMedias
						.get(playposition - 1));
				if (!isTestFile(playposition - 1)
						&& !PlayUtil.isTestPass(currpass)
						&& !DBManager.getInstance().queryCurrMediaBuy(
								currAlbum.getConfig())) {
					return testPre();
				}

			}
			playposition--;

			validateSourceWZ();
		} else {
			sendMsg(WU_SYS);
			return false;
		}
		return true;
	}

	/**
	 * Gives 0 without a player or when the player throws, for example before it is prepared.
	 */
	public synchronized int getDuration() {
		try {
			if (mediaPlayer != null) {
				return mediaPlayer.getDuration();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("TAG", "获取播放时长异常" + ex.getMessage());
		}
		return 0;
	}

	/**
	 * Returns the track's stored length text, or null when that text is empty or playposition is
	 * out of range.
	 */
	private synchronized String getTotalTime() {
		try {
			String lenghtString = currAlbumMedias.get(playposition)
					.getLenghtString();
			if (!CommUtil.isEmpty(lenghtString)) {
				return lenghtString;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public synchronized int getCurrentPosition() {
		return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Seeks only once a positive duration is known. The long position is cut to int milliseconds.
	 */
	public synchronized void seek(long position) {
		if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
			mediaPlayer.seekTo((int) position);
		}

	}

	public synchronized void removeNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(OperationCode.MEDIA_PLAY_NOTIF);
	}

	/**
	 * The isPlay() check means a completion event does nothing while the player reports that it is
	 * playing. Without looping, reaching the end (next() returns false after sending WU_XYS) ends
	 * with ALBUM_PLAY_SUCCESS. In SING mode the same index is reloaded. In any other loop mode the
	 * last track wraps to index 0.
	 */
	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		Log.e("TAG", "MEDIA PLAY onCompletion CURRPATH:" + getPlayDecryptPath());

		if (isAutoContinue && currAlbumMedias != null
				&& currAlbumMedias.size() != 0) {
			if (!isPlay()) {
				if (!isLoop) {
					if (!next()) {
						sendMsg(ALBUM_PLAY_SUCCESS);
					} else {
						TipUtil.showBottomTip(autoPlayNextText);
					}
				} else {
					if (PLAY_LOOP_MODEL_SING.equals(SPUtil
							.getString(TAG_PLAY_LOOP_MODEL))) {
						play(playposition);
					} else {
						if (!next()) {
							playposition = 0;
							play(playposition);
						}
					}

				}

			}

		}
	}

	@Override
	public boolean onError(MediaPlayer mp, final int what, int extra) {
		Log.e("onError", "what:" + what + "  extra:" + extra);
		sendMsg(TC);
		// Returning false means the MediaPlayer also calls onCompletion, so an error can move
		// playback on to the next track; in SING mode that would replay the failing track forever.
		return isLoop && PLAY_LOOP_MODEL_SING.equals(SPUtil.getString(TAG_PLAY_LOOP_MODEL));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("mediaplayer...", "onPrepared...");

		// Playback starts 2000 ms after preparation, on the main handler. PLAY and PLAY_NEW are
		// sent only then, not when the source is set. pause() and stop() (also onDestroy) cancel
		// a start still pending.
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mediaPlayer.start();
				sendMsg(PLAY);
				sendMsg(PLAY_NEW);

			}
		}, 2000);
	}

	@Override
	public void onDestroy() {
		// Any failure inside the try skips the remaining release steps, but delAllCache still runs
		// afterwards.
		Log.e("TAG", "onDestroy....");
		try {
			unregisterReceiver(phoneStatusBroadcastReceiver);
			unregisterReceiver(stopMediaBroadcastReceiver);
			if (phoneStatusBroadcastReceiver.listener != null) {
				((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStatusBroadcastReceiver.listener, PhoneStateListener.LISTEN_NONE);
			}
			stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception ex) {
			LogUtil.w("停止service错误" + ex.getMessage());
			ex.printStackTrace();
		}
		delAllCache();
		Log.e("Service onDestroy", "我来销毁了。。。。。。。。。。。。。");
	}

	/**
	 * path2 is preferred, and path is the fallback when path2 is empty; null without a track list.
	 */
	public synchronized String getPlayPath() {
		if (currAlbumMedias == null || currAlbumMedias.size() == 0) {
			return null;
		}
		String p2 = currAlbumMedias.get(playposition).getPath2();
		if (CommUtil.isEmpty(p2)) {
			p2 = currAlbumMedias.get(playposition).getPath();
		}
		return p2;
	}

	public synchronized int getPlayPosition() {
		return playposition;
	}

	/**
	 * Returns the track's path field, which playCurr uses as the source; getPlayDecryptPath below
	 * returns path2 instead.
	 */
	public synchronized String getSourcePath() {
		try {
			if (currAlbumMedias != null) {
				return currAlbumMedias.get(playposition).getPath();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public synchronized String getPlayDecryptPath() {
		try {
			if (currAlbumMedias != null) {
				return currAlbumMedias.get(playposition).getPath2();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public synchronized List<MediaClass> getCurrAlbumMedias() {
		return currAlbumMedias;
	}

	public synchronized AlbumClass getCurrAlbum() {
		return currAlbum;
	}

	public synchronized String getPlayMediaAlbum() {
		int p = getPlayPosition();

		return null;
	}

	public synchronized MediaClass getCurrMediaClass() {
		try {
			if (currAlbumMedias != null) {
				return currAlbumMedias.get(playposition);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Once removed, a handler gets no later messages from either sendMsg overload.
	 */
	public synchronized void removeCallback(Handler callback) {
		super.onDestroy();
		Log.e("TAG", "removeCallback.....");
		callbacks.remove(callback);
	}

	/**
	 * An empty path, or the path of the album already loaded, answers at once with
	 * SX_ALBUM_SUCCESS and loads nothing.
	 */
	public void setAlbum(final String albumPath, final int _playposition, final boolean isplay) {
		Log.e("TAG", "setAlbum" + albumPath);
		if (CommUtil.isEmpty(albumPath)) {
			sendMsg(SX_ALBUM_SUCCESS);
			return;
		}
		if (currAlbum != null && albumPath.equals(currAlbum.getPath())) {

			sendMsg(SX_ALBUM_SUCCESS);
			return;
		}

		// The album is loaded on the application's executor, off the calling thread. The
		// whole-library album is used when the path equals MEDIA_ROOT_PATH.
		DefineApplication.getInstance().executorService
				.submit(new Runnable() {

					@Override
					public void run() {
						if (CommUtil.isEmpty(albumPath)
								|| DefineApplication.MEDIA_ROOT_PATH
										.equals(albumPath)) {
							currAlbum = LoadData
									.getLocalAllMusicAlbum(
											DefineApplication.MEDIA_ROOT_PATH,
											MediaPlayService.this);

						} else {

							currAlbum = LoadData
									.getLocalMusicAlbumByPath(
											albumPath,
											MediaPlayService.this);

						}

						// The list, index and isInitAlbum are switched on sendHandler's thread.
						// play() then starts fresh because isInitAlbum has just been set.
						sendHandler.post(new Runnable() {
							public void run() {
								currAlbumMedias = currAlbum.getMedias();
								playposition = _playposition;
								isInitAlbum = true;
								sendMsg(SX_ALBUM_SUCCESS);
								if (isplay) {
									play();
								}
							}
						});

					}
				});

	}

	/**
	 * Albums are compared by identity: passing the same object keeps isInitAlbum unchanged, but
	 * playposition is always replaced. A null album is ignored without sending any message. With
	 * isplay set, play(int) reloads the track even if it was already playing.
	 */
	public synchronized void setAlbum(final AlbumClass _currAlbum,
			final int _playposition, final boolean isplay) {

		if (_currAlbum != null) {
			this.playposition = _playposition;
			if (_currAlbum != currAlbum) {
				currAlbum = _currAlbum;
				currAlbumMedias = currAlbum.getMedias();
				isInitAlbum = true;
				sendMsg(SX_ALBUM_SUCCESS);
			} else {
				sendMsg(SX_ALBUM_SUCCESS);
			}
			if (isplay) {
				play(playposition);
			}
		}

	}

	/**
	 * Each tick sends an UPDATE_PORRES snapshot and schedules the next tick one second later for
	 * as long as isUpdateProces stays true. It uses the Message overload of sendMsg, which only
	 * fans out to callbacks, so a tick does not stop its own loop. For a 185000 ms track at 61500
	 * ms, progresMax is 185 and currentPosition is 61.
	 */
	Handler updateCurrentPositionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isUpdateProces) {
				int mDuration = getDuration();
				int currentPosition = getCurrentPosition() / 1000;
				String mTotalTime = getTotalTime();
				String mCurrentTime = CommUtil
						.timeLengthToString(currentPosition);
				int max = mDuration / 1000;
				Bundle data = new Bundle();
				data.putInt("mDuration", mDuration);
				data.putInt("currentPosition", currentPosition);
				data.putString("totalTime", mTotalTime);
				data.putString("timeLength", mCurrentTime);
				data.putInt("progresMax", max);
				Message m = new Message();
				m.setData(data);
				m.what = UPDATE_PORRES;
				sendMsg(m);
				updateCurrentPositionHandler
						.postDelayed(updateCurrentPositionRunnable, 1000);

			}
		}

	};
	/**
	 * Posts what = -1 so updateProgress can drop a queued tick with removeMessages(-1).
	 */
	Runnable updateCurrentPositionRunnable = new Runnable() {
		@Override
		public void run() {
			updateCurrentPositionHandler.sendEmptyMessage(-1);
		}
	};

	/**
	 * One-shot snapshot with the same bundle keys as a progress tick, but sent with what = PLAY.
	 */
	private synchronized void updateCurrPlayInfo() {
		Log.e("TAG", "updateCurrPlayInfo....");
		int mDuration = getDuration();
		int currentPosition = getCurrentPosition() / 1000;
		String mTotalTime = getTotalTime();
		String mCurrentTime = CommUtil.timeLengthToString(currentPosition);
		int max = mDuration / 1000;
		Bundle data = new Bundle();
		data.putInt("mDuration", mDuration);
		data.putInt("currentPosition", currentPosition);
		data.putString("totalTime", mTotalTime);
		data.putString("timeLength", mCurrentTime);
		data.putInt("progresMax", max);
		Message m = new Message();
		m.what = PLAY;
		m.setData(data);
		sendMsg(m);

	}

	/**
	 * A pending tick is dropped first, so only one loop runs; clearing the flag ends it.
	 */
	private synchronized void updateProgress(boolean isUpdate) {
		this.isUpdateProces = isUpdate;
		updateCurrentPositionHandler.removeCallbacks(updateCurrentPositionRunnable);
		updateCurrentPositionHandler.removeMessages(-1);
		if (isUpdate) {
			updateCurrentPositionHandler.post(updateCurrentPositionRunnable);
		}
	}

	/**
	 * The posted part runs on sendHandler's thread. It first stops the progress loop, so any code
	 * that does not restart it, such as PAUSE or STOP, leaves progress frozen. The fan-out to
	 * callbacks below runs right away on the caller's thread.
	 */
	private synchronized void sendMsg(final int msg, final Bundle data) {
		Log.e("SEND MSG TAG", "msg:" + msg);
		sendHandler.post(new Runnable() {
			public void run() {
				updateProgress(false);
				String tiptext = "";
				switch (msg) {
				case SX_ALBUM_SUCCESS:
					// A finished album switch while audio is playing is also announced as
					// PLAY_NEW.
					if (isPlay()) {
						sendMsg(PLAY_NEW);
					}
					break;
				case PLAY_NEW:
				case PLAY:
					updateCurrPlayInfo();
					updateProgress(true);
				// PLAY and PLAY_NEW fall through into this case; updateProgress(true) runs twice,
				// and the second call drops the first call's pending tick, so only one loop runs.
				case UPDATE_PORRES:
					updateProgress(true);
					break;
				case PAUSE:
					break;
				case STOP:
					break;
				case IO_EXCEPTION:
					tiptext = "解析资源错误";
					break;
				case WU_SYS:
					tiptext = "无上一首";
					break;
				case WU_XYS:
					tiptext = "无下一首";
					break;
				case TC:
					tiptext = "播放异常";
					break;
				case SOURCE_NOT_FIND:
					tiptext = "资源未找到";
					break;
				case EXC_EXCEPTION:
					tiptext = "操作异常";
					break;
				case ALBUM_PLAY_SUCCESS:
					tiptext = "本专辑已播完";
					break;

				default:
					break;
				}
				// Only the error and end codes set a tip, so the other codes show nothing.
				if (!CommUtil.isEmpty(tiptext)) {
					TipUtil.showBottomTip(tiptext);
				}
			}
		});
		synchronized (callbacks) {
			int size = callbacks.size();
			for (int i = 0; i < size; i++) {
				// Each callback gets its own Message, because a Message can only be queued once.
				if (data != null) {
					Message dataMsg = new Message();
					dataMsg.what = msg;
					dataMsg.setData(data);
					callbacks.get(i).sendMessage(dataMsg);
					continue;
				}
				callbacks.get(i).sendEmptyMessage(msg);
			}
		}
	}

	public synchronized void sendMsg(final int msg) {
		sendMsg(msg, null);
	}

	/**
	 * Copies the message once per callback. It neither locks callbacks nor runs the switch in
	 * sendMsg(int, Bundle).
	 */
	public synchronized void sendMsg(Message msg) {
		int size = callbacks.size();
		for (int i = 0; i < size; i++) {
			Message m = new Message();
			m.copyFrom(msg);
			callbacks.get(i).sendMessage(m);
		}
	}

	public class MyBinder extends Binder {

		/**
		 * A null callback only updates isLoop. The returned service is cast to whatever T the
		 * caller expects, so a wrong type fails at the call site. Adding the same handler twice
		 * makes it receive each message twice.
		 */
		@SuppressWarnings("unchecked")
		public <T extends MediaPlayService> T getService(Handler callback,
				boolean _isLoop) {
			isLoop = _isLoop;
			if (callback != null)
				callbacks.add(callback);
			return (T) MediaPlayService.this;
		}

	}

	/**
	 * Returning true makes the system call onRebind, not onBind, when a client binds again later.
	 */
	@Override
	public synchronized boolean onUnbind(Intent intent) {
		Log.e("TAG", "onUnbind....." + intent.getBooleanExtra("isVideo", false));
		return true;
	}

	public class PhoneStatusBroadcastReceiver extends BroadcastReceiver {
		PhoneStateListener listener = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
				;// 如果是去电（拨出）
			else {// 非去电即来电
			}
			// Every phone broadcast registers a fresh call-state listener in place of the previous
			// one.
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(TELEPHONY_SERVICE);
			// Only the latest listener stays registered; onDestroy removes it.
			if (listener != null) {
				tm.listen(listener, PhoneStateListener.LISTEN_NONE);
			}
			tm.listen(listener = new PhoneStateListener() {

				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:// 空闲
						if (callIsPlay) {
							resume();
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机
						break;
					case TelephonyManager.CALL_STATE_RINGING:// 响铃
						// Remembers whether audio was playing when the phone rang, so the return
						// to idle resumes only in that case.
						callIsPlay = isPlay();
						if (callIsPlay) {
							pause();
						}
						break;
					}
				}

			}, PhoneStateListener.LISTEN_CALL_STATE);// 监听电话状态

		}

	}

	/**
	 * Reacts only to its own action, and stops the player only when it is currently playing.
	 */
	public class StopMediaBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.jddm.tpyyy.stop.mediaplay.action".equals(intent
					.getAction())) {
				if (isPlay()) {
					stop();
				}
			}

		}

	}

	/**
	 * Up to ten threads, used only for deleting cached folders.
	 */
	ExecutorService delCacheExecutorService = Executors
			.newScheduledThreadPool(10);

	/**
	 * The stored value is a comma-separated list of paths; "a,b" gives two paths. Each path that
	 * exists is deleted on the pool, and the key is cleared right after the tasks are queued, not
	 * after they finish. A task ends the whole process with System.exit(0) if the pool reports no
	 * active threads after its delete.
	 */
	protected void delAllCache() {
		String s = SPUtil.getString("TAG_mediaRoot");
		System.out.println("delete cache content:" + s);
		if (!CommUtil.isEmpty(s)) {
			String[] arr = s.split(",");
			int length = arr.length;
			for (int i = 0; i < length; i++) {
				final File f = new File(arr[i]);
				if (f.exists()) {
					delCacheExecutorService.submit(new Runnable() {
						public void run() {
							CommUtil.delete(f);
							if (((ThreadPoolExecutor) delCacheExecutorService)
									.getActiveCount() == 0) {
								System.exit(0);
							}
						}
					});
				}
			}
			SPUtil.clearSP("TAG_mediaRoot");
		}
	}

}
