/*
 * Home activity: it keeps mainFragment and can switch in the album-information or download-centre
 * fragment, chosen by the "fragmentTo" extra. onCreate starts the load-data and media-play
 * services, stops the download-source service and binds it again, and binds the load-data service.
 * Each binding gives its service a Handler. mainHandler gets a list of unfinished downloads and
 * asks whether to resume, postpone or discard them. updateHandler gets an update URL and shows an
 * update prompt. Back closes a shown album page, or exits the app on a second press within two
 * seconds. Both services are unbound in onDestroy.
 */
package com.lorvetra.main.estudy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.comm.AppCallback;
import com.comm.DefineApplication;
import com.db.DBManager;
import com.quarevex.AlbumInformationFragment;
import com.quarevex.DownloadCenterFragment;
import com.quarevex.MainFragment;
import com.services.DownSourceService;
import com.services.LoadDataService;
import com.util.CommUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.vo.DownloadConf;

import java.io.File;
import java.util.ArrayList;

public class FragmentMainActivity extends SlidingUpPanelBaseActivity {

	String fragmentTo = null;

	MainFragment mainFragment = null;

	Intent loadDataBindServiceIntent = null;

	Intent downBindServiceIntent = null;

	/**
	 * Null until downSourceServiceConn connects; mainHandler's resume button calls it.
	 */
	DownSourceService downSourceService = null;

	@SuppressLint("HandlerLeak") 
	Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			Log.e("onServiceConnected", "onServiceConnected....");

			// The message bundle is expected to hold "downlist", a serialized ArrayList of
			// DownloadConf, and "iscache". Both are copied into final locals so the dialog
			// listeners can still use them later.
			final ArrayList<DownloadConf> downlist = (ArrayList<DownloadConf>) msg
					.getData().getSerializable("downlist");

			final boolean iscache = msg.getData().getBoolean("iscache", false);

			Log.e("onServiceConnected", "iscache:" + iscache + "  downlist:"
					+ downlist);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					FragmentMainActivity.this, R.style.CustomDialog);

			builder.setMessage("你有一个音乐专辑还未下载完成,是否继续下载?");
			builder.setTitle("温馨提示");

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							downSourceService.NetworkInfoTip(
									FragmentMainActivity.this,
									new AppCallback() {

										@Override
										public void callback(Object... objects) {

											// This loop runs only when NetworkInfoTip calls the
											// callback back.
											for (DownloadConf conf : downlist) {

												Log.e("TAG",
														"conf.getDownsourceurl():::::"
																+ conf.getDownsourceurl());

												if (CommUtil
														.isEmpty(conf
																.getDownsourceurl())) {
													continue;
												}

												// Existing content is checked through the source
												// name with ".zip" removed; for a source name of
												// a.zip the paths checked are MEDIA_ROOT_PATH + "a"
												// and ROOT_PATH + "a". If either exists, that entry
												// is skipped.
												String sourcename = DownSourceService
														.getSourceName(conf
																.getDownsourceurl());

												File mlinkFile = new File(
														DefineApplication.MEDIA_ROOT_PATH
																+ sourcename
																		.replace(
																				".zip",
																				""));

												File rlinkFile = new File(
														DefineApplication.ROOT_PATH
																+ sourcename
																		.replace(
																				".zip",
																				""));

												Log.e("tag", "source name:"
														+ sourcename
														+ " exists:"
														+ mlinkFile.exists()
														+ " "
														+ rlinkFile.exists());

												if ((mlinkFile != null && mlinkFile
														.exists())
														|| (rlinkFile != null && rlinkFile
																.exists())) {
													continue;
												}

												// Only entries with a URL and with no existing
												// folder reach this call, using the iscache value
												// from the message.
												downSourceService.downloadVal(
														conf.getDownsourceurl(),
														conf.getNewssourceurl(),
														true, iscache,
														FragmentMainActivity.this);
											}

										}
									});
						}
					});

			// A null listener means "later" only closes the dialog, and the partial files stay.
			builder.setNeutralButton("稍后下载", null);

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Discarding deletes each entry's conf file and partial download file
							// on a background thread, so file I/O stays off the UI thread.
							new Thread(new Runnable() {

								public void run() {

									for (DownloadConf conf : downlist) {
										String cf = DownSourceService
												.getConfFilePath(conf
														.getDownsourceurl());

										String df = DownSourceService
												.getDownFilePath(conf
														.getDownsourceurl());

										if (new File(cf).exists()) {
											new File(cf).delete();
										}

										if (new File(df).exists()) {
											new File(df).delete();
										}
									}

								}
							}).start();

						}
					});

			builder.create();

			builder.show();

		}
	};

	ServiceConnection downSourceServiceConn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {

		}

		public void onServiceConnected(ComponentName name, IBinder service) {

			// The binder is given mainHandler, which is how the resume prompt above is reached.
			downSourceService = ((DownSourceService.MyBinder) service)
					.getContinueDownloadService(mainHandler);
		}
	};

	final Handler updateHandler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			// The update URL arrives in msg.obj as a String.
			final String url = (String) msg.obj;
			// Read now: the message is recycled once handled, before a button is pressed.
			final boolean isForce = msg.getData().getBoolean("isForce", false);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					FragmentMainActivity.this, R.style.CustomDialog);

			builder.setTitle("发现新版本");

			String updatMsg = "发现新版本，是否更新？";

			// An optional "updatMsg" in the bundle replaces the default prompt text.
			if (!CommUtil.isEmpty(msg.getData().getString("updatMsg"))) {
				updatMsg = msg.getData().getString("updatMsg");
			}

			// Back cannot dismiss the prompt, so one of the two buttons must be chosen.
			builder.setCancelable(false);

			builder.setMessage(updatMsg);

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							Uri uri = Uri.parse(url);
							Intent downloadIntent = new Intent(
									Intent.ACTION_VIEW, uri);
							// Without NEW_TASK the URL would open in this activity's task; with
							// the flag it is viewed in its own task.
							downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(downloadIntent);
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							// For a forced update, cancelling exits the app; otherwise cancelling
							// only closes the dialog.
							if (isForce) {

								DefineApplication.getInstance()
										.AppExit();

							}

						}
					});

			AlertDialog dialog = builder.create();

			// Any exception from show() is swallowed, so a failed prompt does not reach the
			// looper.
			try {

				dialog.show();

			} catch (Exception ex) {
			}

		}
	};

	ServiceConnection loadDataServiceConn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName arg0) {
		}

		public void onServiceConnected(ComponentName arg0, IBinder service) {

			((LoadDataService.MyBinder) service)
					.getUpdateService(updateHandler);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.w_console("FragmentMainActivity.   onCreate.............");

		rootView.setContentLayout(R.layout.activity_fragment_main, this);

		rootView.setAlbumpath(DefineApplication.MEDIA_ROOT_PATH, 0, false);

		DefineApplication.getInstance().isdownload = true;

		mainFragment = (MainFragment) getSupportFragmentManager()
				.findFragmentById(R.id.main_fragment);

		// The saved value has priority over the launching Intent, so a recreated activity restores
		// the fragment it last showed.
		if (savedInstanceState != null) {
			fragmentTo = savedInstanceState.getString("fragmentTo");
		} else {
			fragmentTo = getIntent().getStringExtra("fragmentTo");
		}

		Intent loadservice = new Intent();

		loadservice.setAction("com.jddm.loaddata.action");
		loadservice.setPackage(FragmentMainActivity.this.getPackageName());

		startService(loadservice);

		Intent downloadsourceservice = new Intent();

		downloadsourceservice.setAction("com.jiezhou.jddm.downsource.action");
		downloadsourceservice.setPackage(FragmentMainActivity.this
				.getPackageName());

		// The download service is stopped as a started service first and then bound with
		// BIND_AUTO_CREATE. From then on, its lifetime here follows this binding.
		stopService(downloadsourceservice);

		downBindServiceIntent = new Intent();

		downBindServiceIntent.setAction("com.jiezhou.jddm.downsource.action");
		downBindServiceIntent.setPackage(FragmentMainActivity.this
				.getPackageName());

		bindService(downBindServiceIntent, downSourceServiceConn,
				Context.BIND_AUTO_CREATE);

		loadDataBindServiceIntent = new Intent();

		loadDataBindServiceIntent.setAction("com.jddm.loaddata.action");

		loadDataBindServiceIntent.setPackage(FragmentMainActivity.this
				.getPackageName());

		bindService(loadDataBindServiceIntent, loadDataServiceConn,
				Context.BIND_AUTO_CREATE);

		Log.e("TAG", "UPDATE LOAD SS..........");

		Intent mpServiceIntent = new Intent();

		mpServiceIntent.setAction("com.tpyyy.media.play.action");
		mpServiceIntent.setPackage(FragmentMainActivity.this.getPackageName());

		startService(mpServiceIntent);

		// getIntent() is passed even after a restore; only the album branch reads an extra from
		// it.
		changeFragment(getIntent());

		CommUtil.requestGetImi();

		DBManager.getInstance().clearAccountRecord();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new Intent without the extra sets fragmentTo to null, and changeFragment then does
		// nothing.
		fragmentTo = intent.getStringExtra("fragmentTo");

		LogUtil.w_console("fragmentTo:" + fragmentTo);

		changeFragment(intent);
	}

	public void changeFragment(Intent intent) {

		// Values other than the two fragment names switch nothing. The album page gets
		// currAlbumPath from the Intent through a Bundle.
		if ("AlbumInformationFragment".equals(fragmentTo)) {

			String currAlbumPath = intent.getStringExtra("currAlbumPath");

			Log.e("TAG", "...." + currAlbumPath);

			Bundle data = new Bundle();

			data.putString("currAlbumPath", currAlbumPath);

			switchFragmentContent(mainFragment,
					new AlbumInformationFragment(this), fragmentTo,
					data);

		} else if ("DownloadCenterFragment".equals(fragmentTo)) {
			// An open download centre is shown again rather than stacked under the same tag.
			Fragment dcf = getSupportFragmentManager().findFragmentByTag(fragmentTo);
			switchFragmentContent(mainFragment,
					dcf != null && dcf.isAdded() ? dcf : new DownloadCenterFragment(this), fragmentTo, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (!CommUtil.isEmpty(fragmentTo)) {
			outState.putString("fragmentTo", fragmentTo);
		}

	}

	protected void onDestroy() {
		super.onDestroy();

		if (null != downSourceServiceConn) {

			try {
				// unbindService throws if the connection is not bound; the error is logged, and
				// destruction continues.
				unbindService(downSourceServiceConn);
			} catch (Exception ex) {
				LogUtil.w("停止Service异常"
						+ ex.getLocalizedMessage());
			}

		}

		if (null != loadDataServiceConn) {

			try {
				unbindService(loadDataServiceConn);
			} catch (Exception ex) {
				LogUtil.w("停止Service异常"
						+ ex.getLocalizedMessage());
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rev = true;

		// Only keys that audioPlayViewKeyDown accepts are handled here. For any other key, rev
		// stays true and the key is consumed.
		if (audioPlayViewKeyDown(keyCode, event)) {

			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				Fragment albumInformationFragment = getSupportFragmentManager()
						.findFragmentByTag("AlbumInformationFragment");

				if (null != albumInformationFragment
						&& albumInformationFragment.isAdded()
						&& !albumInformationFragment.isHidden()) {

					// A visible album page takes precedence: Back pops it via popBackStack and is
					// consumed.
					popBackStack(albumInformationFragment,
							"DownloadCenterFragment", true);

					return true;
				}

				if (!mainFragment.isHidden()) {

					// exitTime starts at 0, so the first press always shows the tip. Example: a
					// press at 10000 ms records exitTime 10000; a press at 11500 ms (1500 ≤ 2000)
					// exits; a press at 12500 ms shows the tip again and resets the time.
					if (System.currentTimeMillis() - exitTime > 2000) {

						showExitToast = TipUtil.showBottomTip("再按一次退出应用");

						exitTime = System.currentTimeMillis();

					} else {

						DefineApplication.getInstance()
								.AppExit();

					}

					return true;

				} else {

					// When another fragment covers mainFragment, Back goes to the superclass's
					// handling.
					rev = super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}

		return rev;
	}

	private long exitTime = 0;

	Toast showExitToast = null;

	protected void onPause() {
		super.onPause();
		// Cancelling the "press again" tip keeps it from staying on screen after this activity
		// leaves the foreground.
		if (null != showExitToast) {
			showExitToast.cancel();
		}
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public void forwardResult() {
		super.forwardResult();

			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					"DownloadCenterFragment");

			// After the superclass's handling, the download centre is reloaded only if it is added
			// and visible.
			if (null != fragment && fragment.isAdded() && !fragment.isHidden()) {

				((DownloadCenterFragment) fragment).reloadData();
			}
	}
}
