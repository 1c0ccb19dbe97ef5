/*
 * Drives the app's album features end to end under Robolectric against a local test server. It
 * covers pulling an album zip from an article page, resuming an interrupted download once Wi-Fi
 * returns, unpacking finished zips when the download service starts, browsing and deleting albums
 * in the download centre, and playing or buying tracks on the album screen. Each test starts from
 * an emptied, freshly created media folder with storage permissions granted. Most tests build
 * their fixtures with the static helpers here: zipOf fetches the server's zip bytes, leftover
 * fakes an interrupted download and install unpacks an album directly. The server's shared state
 * map both steers its answers and records what the app asked for, such as the last Range header.
 */
package com.lorvetra.main.estudy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.comm.DefineApplication;
import com.quarevex.AlbumInformationFragment;
import com.util.CommUtil;
import com.util.FileUtil;
import com.util.SPUtil;
import com.view.HTML5WebView;
import com.vo.DownloadConf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Albums: download from a page (C1), resume (C2), download centre (C3), album details (C4), purchase check (F3). */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // album icons are decoded from files
public class AlbumTest extends AppTestBase {

	/**
	 * Album folder names as served by the test server. Each is used as the folder under
	 * MEDIA_ROOT_PATH, as the zip name and as the prefix of its .downconf file.
	 */
	static final String SZJ = "gx01《三字经》";
	static final String XXX = "《小星星》-儿歌"; // the album of the article 小星星

	/**
	 * Set anew before every test; its shadow grants permissions and queues the activities the app
	 * starts, which screen() and the tests read.
	 */
	Application app;

	@Before
	public void storage() {
		// Runs before anything in the test talks to the shared server.
		server.reset();
		app = RuntimeEnvironment.getApplication();
		// Storage access is granted up front. screen() still passes over any permission-request
		// intents the app starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		agreed();
		// Deleting and then recreating the folder gives each test an empty media folder that
		// exists. The startup-scan test depends on this when it counts media.list().
		FileUtil.deleteAllFilesOfDir(new File(DefineApplication.MEDIA_ROOT_PATH));
		new File(DefineApplication.MEDIA_ROOT_PATH).mkdirs();
	}

	@After
	public void clean() {
		// Removes what downloads and installs left behind so their files do not reach the next
		// test.
		FileUtil.deleteAllFilesOfDir(new File(DefineApplication.MEDIA_ROOT_PATH));
	}

	/** The album zip as the server serves it. */
	static byte[] zipOf(String folder) throws Exception {
		// The multi-argument URI constructor percent-encodes the folder's non-ASCII characters
		// when toASCIIString is called, so folder names with brackets and CJK text form a valid
		// URL. Only the port is taken from server.host().
		URL url = new URL(new URI("http", null, "127.0.0.1", URI.create(server.host()).getPort(), "/albums/" + folder + ".zip", null, null).toASCIIString());
		try (InputStream in = url.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads the whole response into memory; the albums here are small enough for that.
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** The reader as a user opens it: main screen → 儿歌童谣 → 小星星 (B2, B3). */
	static OnLineMediaActivity reader() {
		// Reuses the browsing test's navigation: home, then the articles list, then a click on row
		// 1.
		BrowseTest home = new BrowseTest();
		home.openHome();
		BrowseTest.list(home.openArticles()).performItemClick(null, 1, 0);
		// The reader is built from the intent BrowseTest.next returns for the main screen, not
		// from one made here.
		OnLineMediaActivity reader = Robolectric.buildActivity(OnLineMediaActivity.class, BrowseTest.next(home.main)).setup().get();
		// Loading the page is asynchronous. The helper returns only once the WebView has recorded
		// a URL, which downloadLink then fetches.
		waitFor("the article", () -> shadowOf(reader.webview).getLastLoadedUrl() != null);
		return reader;
	}

	/** The arguments the page's 下载专辑 link hands to the bridge. */
	static String[] downloadLink(OnLineMediaActivity reader) throws Exception {
		// Fetches the page again over HTTP, because the WebView shadow records only the URL and
		// not the rendered page.
		try (InputStream in = new URL(shadowOf(reader.webview).getLastLoadedUrl()).openStream()) {
			// Captures the two single-quoted arguments of the webLinkDownSource call placed just
			// before the link text. For example, a page holding webLinkDownSource('a','b')">下载专辑
			// yields {"a","b"}. The test then calls the bridge with the same arguments a tap on
			// the link would pass.
			Matcher link = Pattern.compile("webLinkDownSource\\('([^']*)','([^']*)'\\)\">下载专辑").matcher(new String(in.readAllBytes(), "UTF-8"));
			// Fails as an assertion, not as an IllegalStateException from group(), when the page
			// has no such link.
			assertTrue(link.find());
			return new String[] { link.group(1), link.group(2) };
		}
	}

	@Test
	public void pageLinkDownloadsUnzipsAndOpensTheAlbum() throws Exception {
		// The download service is hosted first so the test can read its executor's active thread
		// count.
		com.services.DownSourceService dss = hostService(com.services.DownSourceService.class, "com.jiezhou.jddm.downsource.action");
		OnLineMediaActivity reader = reader();
		// The interface object the page reaches as "mywebview". Calling its methods directly
		// stands in for the page's script.
		HTML5WebView.JavaScriptInterface js = (HTML5WebView.JavaScriptInterface) shadowOf(reader.webview).getJavascriptInterface("mywebview");
		String[] link = downloadLink(reader);
		File album = new File(DefineApplication.MEDIA_ROOT_PATH, XXX);
		// Everything inside this block runs while the transfer is in flight. The .downconf file
		// exists, notification 11 is shown, and a second request is refused with a toast instead
		// of starting a second task.
		synchronized (server) { // the server answers nothing until the block ends: the download stays running
			js.webLinkDownSource(link[0], link[1]);
			// An active count of 1 means the single download thread is blocked waiting on the held
			// server.
			waitFor("the download running", () -> ((java.util.concurrent.ThreadPoolExecutor) dss.getExecutors()).getActiveCount() == 1);
			assertTrue(new File(DefineApplication.MEDIA_ROOT_PATH, XXX + ".downconf").exists());
			NotificationManager nm = com.util.NotificationUtils.getManager();
			assertNotNull(shadowOf(nm).getNotification(11));
			js.webLinkDownSource(link[0], link[1]);
			advance(10);
			assertEquals("请等待已有任务完成后重新点击下载，谢谢合作！", toast());
		}
		// Once the block ends, the download finishes, the zip is unpacked and the app starts
		// FragmentMainActivity pointed at the album fragment.
		waitFor("the album opened", () -> screen() != null && "AlbumInformationFragment".equals(screen().getStringExtra("fragmentTo")));
		Intent open = shadowOf(app).getNextStartedActivity();
		// A trailing slash is appended on both sides because File drops it. ".../album" and
		// ".../album/" then compare equal, so the test does not depend on how the extra ends.
		assertEquals(album.getAbsolutePath() + "/", new File(open.getStringExtra("currAlbumPath")).getAbsolutePath() + "/");
		// A fresh download asks for the zip from byte 0.
		assertEquals("bytes=0-", server.state.get("album.lastRange"));
		// source.conf records the article the download link came from.
		assertTrue(FileUtil.readText(album + "/source.conf").contains(server.host() + "viewNews.action?id=1001"));
		assertTrue(new File(album, ".audio/01小星星.data").exists());
		// After unpacking, both the finished zip and the .downconf are removed.
		assertFalse(new File(DefineApplication.MEDIA_ROOT_PATH, "SUCCESS-" + XXX + ".zip").exists());
		assertFalse(new File(DefineApplication.MEDIA_ROOT_PATH, XXX + ".downconf").exists());

		// Already on disk: opens at once, nothing is fetched.
		server.state.remove("album.lastRange");
		js.webLinkDownSource(link[0], link[1]);
		advance(10);
		assertEquals(album.getAbsolutePath(), screen().getStringExtra("currAlbumPath"));
		assertEquals(null, server.state.get("album.lastRange"));

		// Its tracks reach the player with their original bytes: one under 1 MiB, one over (its first MiB keyed).
		AlbumInformationFragment aif = albumScreen(album);
		// Reads the player service's private data source by reflection, to see the exact bytes
		// handed to the media player.
		java.lang.reflect.Field source = com.services.MediaPlayService.class.getDeclaredField("mediaDataSource");
		source.setAccessible(true);
		for (int i = 0; i < 2; i++) {
			String track = new String[] { "01小星星", "02小星星伴奏" }[i];
			tap(list(aif, 0), i);
			waitFor(track + " playing", () -> playing(aif).contains(track));
			android.media.MediaDataSource played = (android.media.MediaDataSource) source.get(((FragmentMainActivity) aif.getActivity()).rootView.getMediaPlayService());
			// The expected content repeats a per-track unit to the player's size. The unit for
			// 01小星星 is 20 UTF-8 bytes (each CJK character takes 3), so byte 45 equals unit[5].
			byte[] unit = ("ID3 " + track + ".mp3 ").getBytes("UTF-8"), plain = new byte[(int) played.getSize()], got = new byte[plain.length];
			for (int p = 0; p < plain.length; p++) {
				plain[p] = unit[p % unit.length];
			}
			// The first track is at most 1 MiB and the second is larger, so both decoding paths
			// named above are exercised.
			assertEquals(i == 1, plain.length > 1024 * 1024);
			// readAt must return the whole length in a single call.
			assertEquals(plain.length, played.readAt(0, got, 0, got.length));
			assertArrayEquals(track, plain, got);
		}
	}

	/** What an interrupted download leaves: the first `bytes` of the zip (none: no zip) and its .downconf. */
	static DownloadConf leftover(String folder, int bytes) throws Exception {
		// Builds the same JSON the app writes for a download in progress. Its news id 9002 is what
		// the resume tests later expect to find in source.conf.
		DownloadConf conf = new DownloadConf();
		conf.setDownsourceurl(server.host() + "albums/" + folder + ".zip");
		conf.setNewssourceurl(server.host() + "viewNews.action?id=9002");
		// Plain concatenation, so MEDIA_ROOT_PATH must end with a separator.
		conf.setSavepath(DefineApplication.MEDIA_ROOT_PATH + folder + ".zip");
		Files.write(new File(DefineApplication.MEDIA_ROOT_PATH, folder + ".downconf").toPath(), JSON.toJSONString(conf).getBytes("UTF-8"));
		// With bytes at most 0 no zip is written. With more bytes than the zip has, Arrays.copyOf
		// pads with zeros; the 416 test relies on this padding.
		if (bytes > 0) {
			Files.write(new File(conf.getSavepath()).toPath(), Arrays.copyOf(zipOf(folder), bytes));
		}
		return conf;
	}

	/** Wi-Fi comes up: the download service's receiver looks for unfinished downloads. */
	void wifiConnected() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Granted before the WifiManager is touched.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		// The active network is set before the broadcast, so a receiver that queries
		// ConnectivityManager sees Wi-Fi as connected.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
	}

	static AlertDialog dialogSaying(String text) {
		// Waits until the latest dialog is showing with exactly this message. Only the latest
		// dialog is checked, so an earlier dialog with the same text would also match; callers
		// wait for a new dialog first when that matters.
		waitFor(text, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static final String RESUME = "你有一个音乐专辑还未下载完成,是否继续下载?";

	@Test
	public void unfinishedDownloadsAreOfferedOnTheMainScreenAndResumed() throws Exception {
		// The offer appears on the main screen, so the main screen is set up before Wi-Fi comes
		// up.
		Robolectric.buildActivity(FragmentMainActivity.class).setup();
		new File(DefineApplication.MEDIA_ROOT_PATH, "ey01《英语儿歌》").mkdirs();
		leftover("ey01《英语儿歌》", 0); // a stale entry whose album is on disk: skipped, the others still resume
		leftover(SZJ, 1000);
		wifiConnected();
		dialogSaying(RESUME).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File album = new File(DefineApplication.MEDIA_ROOT_PATH, SZJ);
		waitFor("the resumed album", () -> new File(album, "source.conf").exists());
		// The resumed request continues after the 1000 bytes already on disk.
		assertEquals("bytes=1000-", server.state.get("album.lastRange"));
		// The zip's entries sit under a folder of the same name inside the album folder, which is
		// why SZJ appears twice in the path.
		assertTrue(new File(album, SZJ + "/.audio/02性相近.data").exists());
		// The news URL is carried from the .downconf into source.conf.
		assertTrue(FileUtil.readText(album + "/source.conf").contains("id=9002"));
	}

	@Test
	public void resumeStartsOverOnAWholeZipAndFailsOnABadRange() throws Exception {
		Robolectric.buildActivity(FragmentMainActivity.class).setup();
		server.state.put("album.ignoreRange", true); // a server that answers 200 with the whole zip
		leftover(SZJ, 1000);
		wifiConnected();
		dialogSaying(RESUME).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File album = new File(DefineApplication.MEDIA_ROOT_PATH, SZJ);
		// The app must replace the 1000 partial bytes with the whole body. Appending a complete
		// zip after them would leave a file that cannot be unzipped.
		waitFor("the album unpacked from the whole zip", () -> new File(album, "source.conf").exists());
		assertTrue(new File(album, SZJ + "/.audio/02性相近.data").exists());

		server.state.remove("album.ignoreRange");
		// The album is removed so the failure check at the end can see that nothing new was
		// unpacked.
		FileUtil.deleteAllFilesOfDir(album);
		leftover(SZJ, zipOf(SZJ).length + 10); // more than the zip: the range is unsatisfiable (416)
		File conf = new File(DefineApplication.MEDIA_ROOT_PATH, SZJ + ".downconf");
		wifiConnected();
		// Keeps the first offer, because dialogSaying alone would accept it again: it has the same
		// text.
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		waitFor("a second offer", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
		dialogSaying(RESUME).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		NotificationManager nm = com.util.NotificationUtils.getManager();
		// The failure shows on notification 11, with text ending in that code.
		waitFor("the download reported failed", () -> shadowOf(nm).getNotification(11) != null && shadowOf(nm).getNotification(11)
				.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString().endsWith("下载失败[0002]"));
		// A failed download removes both its .downconf and any album folder.
		assertFalse(conf.exists() || album.exists());
	}

	@Test
	public void laterKeepsAndCancelDeletesUnfinishedDownloads() throws Exception {
		Robolectric.buildActivity(FragmentMainActivity.class).setup();
		leftover(SZJ, 1000);
		File conf = new File(DefineApplication.MEDIA_ROOT_PATH, SZJ + ".downconf");
		File part = new File(DefineApplication.MEDIA_ROOT_PATH, SZJ + ".zip");
		wifiConnected();
		AlertDialog first = dialogSaying(RESUME);
		// The neutral choice defers the download. The leftovers must stay untouched and no range
		// may be requested.
		first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		advance(100);
		assertTrue(conf.exists() && part.length() == 1000);
		assertEquals(null, server.state.get("album.lastRange"));
		// Because the leftovers remain, the next Wi-Fi event offers the resume again.
		wifiConnected();
		waitFor("a second offer", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
		// The negative choice deletes the .downconf and the partial zip.
		dialogSaying(RESUME).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor("the leftovers deleted", () -> !conf.exists() && !part.exists());
	}

	@Test
	public void continueDownloadScreenOffersTheSameChoice() throws Exception {
		new File(DefineApplication.MEDIA_ROOT_PATH, "ey01《英语儿歌》").mkdirs();
		// The list goes straight into the intent, with the stale entry first, as the skipped-entry
		// case of the main-screen test.
		ArrayList<DownloadConf> list = new ArrayList<>(Arrays.asList(leftover("ey01《英语儿歌》", 0), leftover(SZJ, 1000)));
		Intent it = new Intent(app, ContinueDownloadActivity.class).putExtra("downlist", list).putExtra("iscache", false);
		ContinueDownloadActivity screen = Robolectric.buildActivity(ContinueDownloadActivity.class, it).setup().get();
		dialogSaying("您的网络已连接,是否继续下载?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the resumed album", () -> new File(DefineApplication.MEDIA_ROOT_PATH, SZJ + "/source.conf").exists());
		// The screen closes itself once the user has confirmed.
		assertTrue(screen.isFinishing());
		assertEquals("bytes=1000-", server.state.get("album.lastRange"));
	}

	@Test
	public void startupScanUnpacksFinishedZipsAndRefusesEntriesLeavingTheFolder() throws Exception {
		File media = new File(DefineApplication.MEDIA_ROOT_PATH);
		new File(media, SZJ).mkdirs();
		Files.write(new File(media, SZJ + "/old.txt").toPath(), new byte[1]); // a half-unpacked earlier try
		// A complete zip is marked by the SUCCESS- prefix. The scan must clear the folder of the
		// earlier try before unpacking it.
		Files.write(new File(media, "SUCCESS-" + SZJ + ".zip").toPath(), zipOf(SZJ));
		ByteArrayOutputStream evil = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(evil)) {
			// Resolved from the media folder, "evil/.." returns to media and the next ".." leaves
			// it, so the entry points at media's parent.
			z.putNextEntry(new ZipEntry("evil/../../evil.txt"));
			z.write(1);
		}
		Files.write(new File(media, "SUCCESS-evil.zip").toPath(), evil.toByteArray());
		Files.write(new File(media, "SUCCESS-broken.zip").toPath(), "not a zip".getBytes());
		Files.write(new File(media, "stray.zip").toPath(), new byte[10]); // no .downconf: not resumable
		hostService(com.services.DownSourceService.class, "com.jiezhou.jddm.downsource.action");
		// The scan is done when the real album is unpacked (conf.conf comes from its zip) and the
		// media folder holds only that folder. A count of 1 means stray.zip and every SUCCESS- zip
		// have gone.
		waitFor("the scan done", () -> new File(media, SZJ + "/conf.conf").exists() && media.list().length == 1
				&& !new File(media, "SUCCESS-evil.zip").exists() && !new File(media, "SUCCESS-broken.zip").exists());
		assertFalse(new File(media, SZJ + "/old.txt").exists());
		// Nothing may be written outside the media folder.
		assertFalse(new File(media.getParentFile(), "evil.txt").exists());
		// After unpacking, the scan opens the album screen.
		assertEquals("AlbumInformationFragment", screen().getStringExtra("fragmentTo"));
	}

	/** The album as a finished download leaves it: the server's zip unpacked and its source.conf. */
	static File install(String folder) throws Exception {
		// Unpacks in test code instead of through the app. Each entry name already starts with the
		// album folder, so paths resolve under MEDIA_ROOT_PATH.
		try (ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(zipOf(folder)))) {
			for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
				File f = new File(DefineApplication.MEDIA_ROOT_PATH, e.getName());
				f.getParentFile().mkdirs();
				if (!e.isDirectory()) {
					// readAllBytes on a ZipInputStream reads only the current entry.
					Files.write(f.toPath(), zin.readAllBytes());
				}
			}
		}
		File album = new File(DefineApplication.MEDIA_ROOT_PATH, folder);
		// A hand-written source.conf with news id 9001, which the info tap later expects in the
		// WebActivity URL.
		Files.write(new File(album, "source.conf").toPath(), ("{\"newssourceurl\":\"" + server.host() + "viewNews.action?id=9001\"}").getBytes("UTF-8"));
		return album;
	}

	/** The album screen as the app opens it after a download (FragmentMainActivity with fragmentTo). */
	AlbumInformationFragment albumScreen(File album) {
		// The trailing slash matches the path the app passes after a download.
		Intent it = new Intent(app, FragmentMainActivity.class).putExtra("fragmentTo", "AlbumInformationFragment")
				.putExtra("currAlbumPath", album.getAbsolutePath() + "/");
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class, it).setup().get();
		AlbumInformationFragment aif = (AlbumInformationFragment) main.getSupportFragmentManager().findFragmentByTag("AlbumInformationFragment");
		// Waiting for the video tab to be selected is how the helper knows loading has finished.
		waitFor("the album loaded (it then turns to the video tab)", () -> aif.getView().findViewById(R.id.album_video_textview).isSelected());
		return aif;
	}

	static ListView list(Fragment aif, int page) {
		// Child page 0 of the flipper holds the audio list and page 1 the video list; each list is
		// the first child of its page.
		return (ListView) ((android.view.ViewGroup) ((android.widget.ViewFlipper) aif.getView().findViewById(R.id.album_audiovideo_flipper)).getChildAt(page)).getChildAt(0);
	}

	static void tap(ListView list, int pos) {
		// Clicks with a null view and id 0.
		list.performItemClick(null, pos, 0);
		advance(10);
	}

	/** The next screen the app started, or null; permission requests, which name no screen, are passed over. */
	Intent screen() {
		// Discards started intents that name no component and only peeks at the first real one, so
		// it stays queued for getNextStartedActivity.
		while (shadowOf(app).peekNextStartedActivity() != null && shadowOf(app).peekNextStartedActivity().getComponent() == null) {
			shadowOf(app).getNextStartedActivity();
		}
		return shadowOf(app).peekNextStartedActivity();
	}

	String nextScreen() {
		// Waits for a screen and returns its class name without taking it off the queue; callers
		// take it afterwards.
		waitFor("a screen started", () -> screen() != null);
		return screen().getComponent().getClassName();
	}

	static String playing(Fragment f) {
		return ((TextView) f.getActivity().findViewById(R.id.audio_bar_music_name_textview)).getText().toString();
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void downloadCentreGroupsAlbumsByCategory() throws Exception {
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		// Waits until the preference the categories arrive under has been set.
		waitFor("the download categories", () -> SPUtil.getString("60000018") != null);
		// Created after setup but before the centre opens. gx01, gx02, gx03 and sz01 fall under
		// one category (4 albums), ey01 under another and zz01 under 其他: three rows, 4+1+1 albums.
		for (String f : new String[] { "gx01《三字经》", "gx02《弟子规》", "sz01《千字文》", "gx03《百家姓》", "ey01《英语儿歌》", "zz01《小猪佩奇》" }) {
			new File(DefineApplication.MEDIA_ROOT_PATH, f).mkdirs();
		}
		Fragment mf = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
		mf.getView().findViewById(R.id.title_right_btn).performClick();
		advance(10);
		Fragment dcf = main.getSupportFragmentManager().findFragmentByTag("DownloadCenterFragment");
		LinearLayout rows = (LinearLayout) dcf.getView().findViewById(R.id.contentlayout);
		waitFor("three categories", () -> rows.getChildCount() == 3);
		// Opening the centre again from another screen must reuse the existing fragment rather
		// than add a second one.
		main.onNewIntent(new Intent(main, FragmentMainActivity.class).putExtra("fragmentTo", "DownloadCenterFragment")); // 下载中心 of another screen
		advance(10);
		assertSame(dcf, main.getSupportFragmentManager().findFragmentByTag("DownloadCenterFragment"));
		Map<String, View> byName = new HashMap<>();
		// Rows are keyed by title because their order is not asserted.
		for (int i = 0; i < 3; i++) {
			View row = rows.getChildAt(i);
			byName.put(((TextView) row.findViewById(R.id.cay_name_textview)).getText().toString(), row);
		}
		assertEquals(new HashSet<>(Arrays.asList("国学启蒙", "英语启蒙", "其他")), byName.keySet());
		View gx = byName.get("国学启蒙");
		GridView grid = (GridView) gx.findViewById(R.id.itemgridview);
		advance(10);
		// The collapsed row shows 3 of its 4 albums, and tapping "more" expands it to all 4.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, gx.findViewById(R.id.more_textview).getVisibility());
		gx.findViewById(R.id.more_textview).performClick();
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(1, ((GridView) byName.get("其他").findViewById(R.id.itemgridview)).getAdapter().getCount());
		advance(10);
		for (View row : byName.values()) {
			GridView g = (GridView) row.findViewById(R.id.itemgridview);
			assertEquals("every album of every row shows", g.getAdapter().getCount(), g.getChildCount());
		}

		// Long press asks, then deletes the folder.
		File target = (File) grid.getAdapter().getItem(0);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		dialogSaying("确认删除您选中的专辑？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the album deleted", () -> !target.exists());

		// A tap opens the album; its back returns here; 首页 returns to the main screen.
		GridView ey = (GridView) byName.get("英语启蒙").findViewById(R.id.itemgridview);
		ey.performItemClick(null, 0, 0);
		advance(10);
		Fragment aif = main.getSupportFragmentManager().findFragmentByTag("AlbumInformationFragment");
		// The album opens inside the same activity, with the folder path as a fragment argument.
		assertTrue(aif.getArguments().getString("currAlbumPath").endsWith("ey01《英语儿歌》"));
		aif.getView().findViewById(R.id.title_right_btn).performClick(); // the open download centre comes back, not a second one
		advance(10);
		assertSame(dcf, main.getSupportFragmentManager().findFragmentByTag("DownloadCenterFragment"));
		assertTrue(dcf.isVisible());
		aif.getView().findViewById(R.id.title_left_btn).performClick();
		advance(10);
		assertTrue(dcf.isVisible());
		dcf.getView().findViewById(R.id.title_left_textview_layout).performClick();
		advance(10);
		assertTrue(mf.isVisible());
	}

	@Test
	public void downloadCentreWithoutTheMediaFolderAndAfterItsLastAlbumIsDeleted() throws Exception {
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		// The media folder is removed after setup and the album placed under ROOT_PATH instead.
		// The centre must still list it as one row.
		FileUtil.deleteAllFilesOfDir(new File(DefineApplication.MEDIA_ROOT_PATH));
		File album = new File(DefineApplication.ROOT_PATH, SZJ);
		album.mkdirs();
		main.getSupportFragmentManager().findFragmentByTag("MainFragment").getView().findViewById(R.id.title_right_btn).performClick();
		advance(10);
		View dcf = main.getSupportFragmentManager().findFragmentByTag("DownloadCenterFragment").getView();
		LinearLayout rows = (LinearLayout) dcf.findViewById(R.id.contentlayout);
		waitFor("the album of the root folder", () -> rows.getChildCount() == 1);
		GridView grid = (GridView) rows.getChildAt(0).findViewById(R.id.itemgridview);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		dialogSaying("确认删除您选中的专辑？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the only album removes its row and shows the not-found hint in its place.
		waitFor("the hint in place of the row", () -> !album.exists() && rows.getChildCount() == 0);
		assertEquals(View.VISIBLE, dcf.findViewById(R.id.donwnload_not_find_textview).getVisibility());
	}

	@Test
	public void albumScreenOfAMissingFolderIgnoresInfoAndShareTaps() {
		Intent it = new Intent(app, FragmentMainActivity.class).putExtra("fragmentTo", "AlbumInformationFragment")
				.putExtra("currAlbumPath", DefineApplication.MEDIA_ROOT_PATH + SZJ + "/");
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class, it).setup().get();
		View v = main.getSupportFragmentManager().findFragmentByTag("AlbumInformationFragment").getView();
		v.findViewById(R.id.albuminfo_layout).performClick();
		v.findViewById(R.id.share_layout).performClick();
		// With the folder missing, neither tap starts a screen.
		assertEquals(null, screen());
	}

	static void swipe(View v, float fromX, float toX) {
		// Only DOWN and UP are dispatched, 100 ms apart at y 50. From 600 to 100 is a leftward
		// swipe and from 100 to 600 a rightward one.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void albumScreenShowsTheAlbumAndPlaysItsTracks() throws Exception {
		AlbumInformationFragment aif = albumScreen(install(SZJ));
		View v = aif.getView();
		// The displayed name comes from the album's data, not from the raw folder name.
		assertEquals("三字经", ((TextView) v.findViewById(R.id.album_name_textview)).getText().toString());
		assertEquals(2, list(aif, 1).getAdapter().getCount());
		assertEquals(3, list(aif, 0).getAdapter().getCount());
		v.findViewById(R.id.album_audio_textview).performClick();
		assertTrue(v.findViewById(R.id.album_audio_textview).isSelected());
		// A leftward swipe on the audio list turns to the video tab; the rightward swipe turns
		// back.
		swipe(list(aif, 0), 600, 100);
		assertTrue(v.findViewById(R.id.album_video_textview).isSelected());
		swipe(list(aif, 1), 100, 600);
		assertTrue(v.findViewById(R.id.album_audio_textview).isSelected());

		v.findViewById(R.id.albuminfo_layout).performClick();
		Intent info = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), info.getComponent().getClassName());
		// The news URL from source.conf, with isShowShare=false appended.
		assertEquals(server.host() + "viewNews.action?id=9001&isShowShare=false", info.getStringExtra("url"));
		// The icon travels as Base64 text and must decode to the exact bytes of icon.png.
		assertArrayEquals(Files.readAllBytes(new File(DefineApplication.MEDIA_ROOT_PATH, SZJ + "/icon.png").toPath()),
				android.util.Base64.decode(info.getStringExtra("iconBase64"), android.util.Base64.DEFAULT)); // the album icon, as text
		v.findViewById(R.id.share_layout).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isShowShare", false));

		tap(list(aif, 0), 0); // a free track plays
		waitFor("the player on the track", () -> playing(aif).contains("人之初"));
		tap(list(aif, 1), 0);
		// A tap on video row 0 starts the video player at that position. The default of -1 shows
		// whether the extra is missing.
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(0, video.getIntExtra("playposition", -1));
	}

	@Test
	public void boughtTrackIsCheckedWithTheServerFirst() throws Exception {
		// Gives every run the same ANDROID_ID.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		AlbumInformationFragment aif = albumScreen(install(SZJ));
		login("1001", "13800138000"); // an account of the data: no coins until a test gives some
		// Row 1 is on the bought list. A logged-in user goes to BuyActivity, where paying with
		// coins fails for lack of funds.
		tap(list(aif, 0), 1);
		assertEquals(BuyActivity.class.getName(), nextScreen());
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		tapRow(buy.listview, R.drawable.icon_ljb);
		tip("您的币不足");

		tap(list(aif, 0), 2); // 03全文朗读试听: a test file of the bought list plays without asking
		waitFor("the test file playing", () -> playing(aif).contains("全文朗读"));
		assertEquals(null, screen());
	}

	@Test
	public void loggedOutPurchaseOffersLoginDirectBuyOrRegistration() throws Exception {
		AlbumInformationFragment aif = albumScreen(install(SZJ));
		// The two arrays run in parallel. A way of 0 means the back key instead of a view, and a
		// null in opens means no screen is expected.
		int[] ways = { R.id.title_left_btn, 0, R.id.huiyuanlogin_buy_imageview, R.id.regBtn, R.id.feihuiyuanlogin_buy_imageview };
		Class<?>[] opens = { null, null, LoginActivity.class, PhoneRegActivity.class, BuyActivity.class };
		Intent to = null;
		for (int i = 0; i < ways.length; i++) {
			tap(list(aif, 0), 1); // 02性相近: bought list, no one logged in
			assertEquals(BuyMainActivity.class.getName(), nextScreen());
			BuyMainActivity choice = Robolectric.buildActivity(BuyMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			assertEquals("三字经-全集", choice.buy_albumnametextview.getText().toString());
			assertEquals("本专辑需6.0 元/60.0金币/600.0银币", choice.buy_moneytextview.getText().toString());
			if (ways[i] == 0) {
				choice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				choice.findViewById(ways[i]).performClick();
			}
			// Every choice, including back, closes the choice screen.
			assertTrue(choice.isFinishing());
			to = screen();
			assertEquals(opens[i] == null ? null : opens[i].getName(), to == null ? null : to.getComponent().getClassName());
			// Taking the started intent off the queue lets the next round's nextScreen see the new
			// choice screen.
			if (to != null) {
				shadowOf(app).getNextStartedActivity();
			}
		}
		// to still holds the intent from the last round, the non-member direct-buy button.
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, to).setup().get(); // 非会员直接购买's screen
		assertEquals("本专辑需6.0 元", buy.buy_moneytextview.getText().toString());
		// Without a login, only one payment row is offered.
		assertEquals(1, buy.listview.getAdapter().getCount());
		tapRow(buy.listview, R.drawable.icon_wx);
		tip("购买失败");
		// A failed payment still leaves an order on the server, with the album's source code and
		// no user id because nobody is logged in.
		com.alibaba.fastjson.JSONObject order = (com.alibaba.fastjson.JSONObject) stubserver.PayApi.orders(server).values().iterator().next();
		assertEquals("SZJ001", order.getString("sourceCode"));
		assertEquals(null, order.getString("userId"));
		// The failed purchase leaves the track locked.
		tap(list(aif, 0), 1); // still locked
		assertEquals(BuyMainActivity.class.getName(), nextScreen());
	}

	@Test
	public void purchaseAnswersUnlockOrAskForTheDeviceCode() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		login("7", "13800000000");
		AlbumInformationFragment aif = albumScreen(install(SZJ));
		// The server's paid set is keyed by source code. When no device in the set matches this
		// one, the app asks for a validation code.
		server.state.put("paid:SZJ001", new HashSet<>(Arrays.asList("device-2", "device-3"))); // bought on two other devices
		tap(list(aif, 0), 1);
		assertEquals(InputValidateCodeActivity.class.getName(), nextScreen());
		shadowOf(app).getNextStartedActivity();

		// With this device's code in the set, the bought track plays directly.
		server.state.put("paid:SZJ001", new HashSet<>(Arrays.asList(CommUtil.getIMEI(true))));
		tap(list(aif, 0), 1);
		waitFor("the bought track playing", () -> playing(aif).contains("性相近"));
		server.state.remove("paid:SZJ001"); // unlocked for this run: no second question
		tap(list(aif, 0), 0);
		waitFor("another track", () -> playing(aif).contains("人之初"));
		tap(list(aif, 0), 1);
		waitFor("the bought track again", () -> playing(aif).contains("性相近"));
		assertEquals(null, screen());

		// An album without conf.conf cannot be checked: its bought tracks do not play.
		File ey = install("ey01《英语儿歌》");
		// Without conf.conf the purchase cannot be checked. Tapping a bought track then plays
		// nothing and starts no screen.
		new File(ey, "conf.conf").delete();
		AlbumInformationFragment other = albumScreen(ey);
		tap(list(other, 0), 1);
		advance(100);
		assertFalse(playing(other).contains("小星星"));
		assertEquals(null, screen());
	}
}
