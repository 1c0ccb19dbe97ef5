/*
 * Full-screen video player bound to VideoPlayService. onCreate reads the album and start position
 * from the intent, then both starts and binds the service. On connection the activity passes
 * handler to the service, attaches the surface and hands over the album. The service reports back
 * through handler messages that drive the loading spinner, the play button icon, the name and the
 * progress bar. The display is attached only when the service is connected and the surface exists,
 * and it is detached when the surface is destroyed.
 */
package com.lorvetra.main.estudy;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.services.MediaPlayService;
import com.services.VideoPlayService;
import com.util.CommUtil;
import com.util.LogUtil;
import com.vo.AlbumClass;

/**
 * 视频播放：由VideoPlayService播放专辑的视频列表，画面输出到SurfaceView
 */
public class VideoPlayActivity extends BaseActivity {

	SurfaceView video_surface = null;
	TextView name_textview = null;
	SeekBar mediacontroller_progress = null;
	TextView time_current = null;
	TextView time_total = null;
	ImageView media_play = null;
	ImageView media_prev = null;
	ImageView media_next = null;
	ProgressBar progressBar = null;

	AlbumClass playAlbum = null;
	/**
	 * The index in the album's list to start from. It defaults to 0 when the extra is missing.
	 */
	int playposition = 0;

	VideoPlayService videoPlayService = null;
	Intent videoPlayServiceIntent = null;
	/**
	 * Set by the SurfaceHolder callback. The service can connect before or after the surface is
	 * ready, so attachDisplay checks this flag.
	 */
	boolean isSurfaceCreated = false;
	/**
	 * True while the user drags the seek bar. This keeps progress messages from moving the thumb
	 * under the finger.
	 */
	boolean isSeekTouch = false;

	ServiceConnection videoPlayServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			videoPlayService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The handler given here receives the service's messages. onDestroy removes it again
			// with removeCallback.
			videoPlayService = ((MediaPlayService.MyBinder) service).getService(handler, false);
			// If the surface is not ready yet, this call does nothing and surfaceCreated attaches
			// it later. Either order of events ends with the display set.
			attachDisplay();
			videoPlayService.setAlbum(playAlbum, playposition);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MediaPlayService.REFERSH_SUFVIEW:
				// Reattaches the display whenever the service asks for it.
				attachDisplay();
				break;
			case MediaPlayService.UPDATE_NAME:
				// The spinner shown here stays until a PLAY, PLAY_NEW or error message hides it.
				progressBar.setVisibility(View.VISIBLE);
				if (videoPlayService != null) {
					name_textview.setText(videoPlayService.getSimpleName());
				}
				break;
			case MediaPlayService.PLAY:
			case MediaPlayService.PLAY_NEW:
				progressBar.setVisibility(View.GONE);
				media_play.setImageResource(R.drawable.icon_pause_btn);
				updateProgress(msg.getData());
				break;
			case MediaPlayService.UPDATE_PORRES:
				updateProgress(msg.getData());
				break;
			case MediaPlayService.PAUSE:
			case MediaPlayService.STOP:
			// These messages only reset the button icon. The spinner keeps its current visibility.
			case MediaPlayService.ALBUM_PLAY_SUCCESS:
				media_play.setImageResource(R.drawable.icon_play_btn);
				break;
			case MediaPlayService.IO_EXCEPTION:
			// Error messages hide the spinner and show the play icon, so the user can try again.
			case MediaPlayService.TC:
			case MediaPlayService.SOURCE_NOT_FIND:
			case MediaPlayService.EXC_EXCEPTION:
				progressBar.setVisibility(View.GONE);
				media_play.setImageResource(R.drawable.icon_play_btn);
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.media_play:
				// Each button is ignored until the service is bound, or after it disconnects.
				if (videoPlayService != null) {
					videoPlayService.play();
				}
				break;
			case R.id.media_prev:
				if (videoPlayService != null) {
					videoPlayService.prev();
				}
				break;
			case R.id.media_next:
				if (videoPlayService != null) {
					videoPlayService.next();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_play);

		playAlbum = (AlbumClass) getIntent().getSerializableExtra("playAlbum");
		playposition = getIntent().getIntExtra("playposition", 0);

		video_surface = findView(R.id.video_surface);
		name_textview = findView(R.id.name_textview);
		mediacontroller_progress = findView(R.id.mediacontroller_progress);
		time_current = findView(R.id.time_current);
		time_total = findView(R.id.time_total);
		progressBar = findView(R.id.progressBar);
		media_play = findViewSetClick(R.id.media_play, clickListener);
		media_prev = findViewSetClick(R.id.media_prev, clickListener);
		media_next = findViewSetClick(R.id.media_next, clickListener);
		findViewSetClick(R.id.left_btn, clickListener);

		((ImageView) findView(R.id.left_btn)).setImageResource(R.drawable.icon_top_return_n);
		media_play.setImageResource(R.drawable.icon_play_btn);
		media_prev.setImageResource(R.drawable.icon_prev_btn);
		media_next.setImageResource(R.drawable.icon_next_btn);

		mediacontroller_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags update the time text here. Programmatic changes from
				// updateProgress set it from timeLength instead.
				if (fromUser) {
					time_current.setText(CommUtil.timeLengthToString(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekTouch = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSeekTouch = false;
				// Seeking happens only on release. Dropping the thumb at 95 seeks to 95000 ms; the
				// long literal keeps the product in long arithmetic.
				if (videoPlayService != null) {
					// 进度以秒为单位
					videoPlayService.seek(seekBar.getProgress() * 1000L);
				}
			}
		});

		video_surface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				isSurfaceCreated = true;
				attachDisplay();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				isSurfaceCreated = false;
				// Detaches the player from the surface being destroyed. Any exception is only
				// logged.
				if (videoPlayService != null && videoPlayService.getMP() != null) {
					try {
						videoPlayService.getMP().setDisplay(null);
					} catch (Exception ex) {
						LogUtil.w_console("解除视频画面异常：" + ex.getMessage());
					}
				}
			}
		});

		videoPlayServiceIntent = new Intent();
		videoPlayServiceIntent.setAction(VideoPlayService.VIDEO_PALY_ACTION);
		videoPlayServiceIntent.setPackage(getPackageName());
		videoPlayServiceIntent.putExtra("isVideo", true);
		// Starting as well as binding means the unbindService in onDestroy does not by itself stop
		// the service.
		startService(videoPlayServiceIntent);
		bindService(videoPlayServiceIntent, videoPlayServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 播放器每次重置后需重新设置画面
	 */
	void attachDisplay() {
		// Returns without effect until the service is bound and the surface exists.
		if (videoPlayService == null || !isSurfaceCreated) {
			return;
		}
		MediaPlayer mp = videoPlayService.getMP();
		if (mp != null) {
			try {
				mp.setDisplay(video_surface.getHolder());
			} catch (Exception ex) {
				LogUtil.w_console("设置视频画面异常：" + ex.getMessage());
			}
		}
	}

	/**
	 * 进度消息：currentPosition、progresMax为秒，timeLength为当前时间文字，totalTime为总时长文字（可能为空）
	 */
	void updateProgress(Bundle data) {
		// Messages without progresMax are ignored. For example, progresMax 300 with an empty
		// totalTime sets the bar maximum to 300 and shows timeLengthToString(300) as the total.
		if (data == null || !data.containsKey("progresMax")) {
			return;
		}
		int max = data.getInt("progresMax");
		String totalTime = data.getString("totalTime");
		mediacontroller_progress.setMax(max);
		time_total.setText(CommUtil.isEmpty(totalTime) ? CommUtil.timeLengthToString(max) : totalTime);
		// During a drag, only the maximum and the total text are refreshed. The thumb and the
		// current time stay where the user put them.
		if (!isSeekTouch) {
			mediacontroller_progress.setProgress(data.getInt("currentPosition"));
			time_current.setText(data.getString("timeLength"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused whenever the screen leaves the foreground. Resuming is left to the
		// play button.
		if (videoPlayService != null && videoPlayService.isPlay()) {
			videoPlayService.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoPlayService != null) {
			// Removing the handler stops the service from posting to this destroyed activity.
			videoPlayService.removeCallback(handler);
		}
		try {
			// unbindService throws if the connection is not registered, so a failure here is only
			// logged.
			unbindService(videoPlayServiceConnection);
		} catch (Exception ex) {
			LogUtil.w_console("解除Service失败：" + ex.getMessage());
		}
	}
}
