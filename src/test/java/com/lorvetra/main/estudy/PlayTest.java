/*
 * Robolectric tests that drive the audio panel of the main screen, its bound MediaPlayService, the
 * video screen with VideoPlayService, and the local music screens. The helpers build the fixtures.
 * album() writes a track-list tree on disk and loads it. start() opens the main screen and waits
 * for the panel's service, which every audio test then queries. play() hands an album to the panel
 * and lets the delayed start pass. Because every media source reports a 10 s duration, advancing
 * 12100 ms always carries the current track past its end. MediaStoreTable is registered under the
 * "media" authority, so the app's MediaStore queries read the rows the tests insert.
 */
package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.comm.DefineApplication;
import com.comm.LoadData;
import com.services.MediaPlayService;
import com.services.VideoPlayService;
import com.util.SPUtil;
import com.view.AudioPlayView;
import com.vo.AlbumClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The player panel (jobs D1-D5, D7, D8, G6, H2). */
public class PlayTest extends AppTestBase {

	FragmentMainActivity main;
	AudioPlayView panel;

	@Before
	public void player() {
		// MediaInfo takes the duration and then the preparation delay, so each track lasts 10000
		// ms and is prepared at once. The 10 s duration is what makes the seek bar maximum 10 and
		// the total time "00:10".
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	/** Writes an album folder as a download unzips it (free and bought track lists) and reads it as the app does. */
	public static AlbumClass album(String folder, String[] free, String[] bought) throws Exception {
		// The free list goes in folder/.audio/audio.txt and the bought list one level deeper, in
		// folder/folder/.audio/audio.txt. LoadData.getAudioAlbum then reads the whole tree.
		String path = DefineApplication.MEDIA_ROOT_PATH + folder;
		list(path + "/.audio/audio.txt", folder, free);
		list(path + "/" + folder + "/.audio/audio.txt", folder, bought);
		return LoadData.getAudioAlbum(path, app());
	}

	/**
	 * Builds a {"items":[...]} list in which every entry has a playtime of "00:10" and a datapath
	 * made from the folder and the name. It also writes each named file, with the content "media",
	 * directly under the album folder. For {"a.mp3","b.mp3"} the list holds two objects. For an
	 * empty array it is {"items":[]} and no media files are written.
	 */
	static void list(String txt, String folder, String[] names) throws Exception {
		StringBuilder items = new StringBuilder();
		for (String n : names) {
			// The separator is empty only while the builder is still empty, so only the first
			// entry has no leading comma.
			items.append(items.length() == 0 ? "" : ",").append("{\"author\":\"宝宝\",\"playtime\":\"00:10\",\"name\":\"")
					.append(n).append("\",\"datapath\":\"/mnt/sdcard/avgo/").append(folder).append('/').append(n)
					.append("\",\"sizestring\":\"1K\"}");
			write(DefineApplication.MEDIA_ROOT_PATH + folder + "/" + n, "media");
		}
		write(txt, "{\"items\":[" + items + "]}");
	}

	public static void write(String path, String text) throws Exception {
		// Creates any missing parent folders first, because Files.write creates the file but not
		// its directories.
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static android.app.Application app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** The main screen with its player panel bound to the player service. */
	ActivityController<FragmentMainActivity> start() {
		agreed();
		ActivityController<FragmentMainActivity> c = Robolectric.buildActivity(FragmentMainActivity.class).setup();
		main = c.get();
		panel = main.rootView;
		waitFor("player service", () -> panel.getMediaPlayService() != null);
		return c;
	}

	MediaPlayService service() {
		return panel.getMediaPlayService();
	}

	/**
	 * The 2100 ms covers the player's delayed start;
	 * aTrackPausedOrEndedBeforeItsDelayedStartStaysQuiet shows that start falls within about two
	 * seconds.
	 */
	void play(AlbumClass album, int pos) {
		panel.setAlbum(album, pos, true);
		advance(2100);
		assertTrue(service().isPlay());
	}

	/**
	 * The 10 ms advance lets work posted by the click handler run before the caller asserts.
	 */
	void click(int id) {
		panel.findViewById(id).performClick();
		advance(10);
	}

	/**
	 * Wraps the checked exception as an AssertionError so that callers, including waitFor
	 * conditions, need no throws clause.
	 */
	static int historyRows() {
		try {
			return com.db.DBManager.getInstance().list(com.vo.PlayHistory.class, null).size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	String text(int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	@Test
	public void panelPlaysPausesSeeksAndMovesOnAtTheEnd() throws Exception {
		start();
		AlbumClass album = album("《儿歌》-1", new String[] {"a.mp3", "b.mp3", "c.mp3"}, new String[0]);
		play(album, 0);
		assertEquals("a", text(R.id.audio_bar_music_name_textview));
		assertEquals("a", text(R.id.audiomain_musicname));
		assertEquals("00:10", text(R.id.audiomain_totaltime));
		// After three seconds of playback the current-time label reads "00:03".
		advance(3000);
		assertEquals("00:03", text(R.id.audiomain_currtime));
		assertEquals(10, ((SeekBar) panel.findViewById(R.id.audiomain_seekbar)).getMax());
		click(R.id.media_play);
		assertFalse(service().isPlay());
		click(R.id.imageview_play_btn);
		assertTrue(service().isPlay());
		SeekBar seek = (SeekBar) panel.findViewById(R.id.audiomain_seekbar);
		// setProgress alone does not count as the user's drag. Calling the listener with fromUser
		// true does, and it seeks the player to 7 s, so the position / 1000 is 7.
		seek.setProgress(7);
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 7, true);
		advance(10);
		assertEquals(7, service().getCurrentPosition() / 1000);
		// Both next buttons move on, so two clicks from index 0 reach index 2.
		click(R.id.media_next);
		click(R.id.imageview_play_next);
		assertEquals(2, service().getPlayPosition());
		click(R.id.media_prev);
		assertEquals(1, service().getPlayPosition());
		// 12100 ms is the 10000 ms track plus the 2100 ms start, so track 1 ends and the player
		// moves to 2.
		advance(12100);
		assertEquals("the next track plays at the end", 2, service().getPlayPosition());
		advance(12100);
		// From the last index, 2, the default loop model wraps to 0.
		assertEquals("ALL wraps", 0, service().getPlayPosition());
		// One click switches the loop model to "SING", which is persisted under "play.loop.model".
		click(R.id.media_loopmodel);
		assertEquals("SING", SPUtil.getString("play.loop.model"));
		advance(12100);
		assertEquals("SING replays", 0, service().getPlayPosition());
	}

	@Test
	public void lockedTracksAreSkippedAndAFailingTrackIsNotRetriedForever() throws Exception {
		start();
		// Index 0 is the free track and the bought entries follow. The assertions show that index
		// 1 is the locked one and index 2 can play.
		AlbumClass album = album("《古诗》-1", new String[] {"a.mp3"}, new String[] {"2.mp3", "3试听.mp3"});
		play(album, 0);
		click(R.id.media_next);
		assertEquals("next from a free track skips the locked track", 2, service().getPlayPosition());
		click(R.id.media_prev);
		assertEquals("no trial track before the locked one", 2, service().getPlayPosition());
		play(album, 0);
		advance(12100);
		assertEquals("the end of a free track skips it too", 2, service().getPlayPosition());
		play(album, 0);
		click(R.id.media_loopmodel);
		// Sends an error for the current player. With SING set, the player is left in the ERROR
		// state instead of being started on the same source again.
		android.media.MediaPlayer mp = service().getMP();
		shadowOf(mp).invokeErrorListener(1, 0);
		assertEquals("SING does not start the failing track again", ShadowMediaPlayer.State.ERROR, shadowOf(mp).getState());
	}

	/** Plays each track of a new album in turn from an empty history, then opens the history list: a row a track. */
	ListView playedHistory(String name, String... tracks) throws Exception {
		// Clears the history first, so the row counts start at 0 and grow by one per track played.
		com.db.DBManager.getInstance().delAll(com.vo.PlayHistory.class);
		play(album(name, tracks, new String[0]), 0);
		for (int i = 1; i <= tracks.length; i++) {
			// A copy of the loop counter, because the lambda needs an effectively final value.
			// With two tracks the method waits for 1 row, clicks next, waits for 2 rows, then
			// opens the list.
			int rows = i;
			waitFor(rows + " history rows", () -> historyRows() == rows);
			if (rows < tracks.length) {
				click(R.id.media_next);
			}
		}
		click(R.id.audio_bar_play_list);
		// The list title carries the track count in parentheses, so the wait ends once every
		// played track is listed.
		waitFor("the history list", () -> text(R.id.audioplaylist_text).equals("播放列表(" + tracks.length + ")"));
		ListView list = (ListView) panel.findViewById(R.id.audiomain_playlistview);
		// populateItems builds the rows, so getChildAt returns views that can be clicked.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void historyListsReplaysAndDeletesPlayedTracks() throws Exception {
		start();
		ListView list = playedHistory("《童谣》-1", "x.mp3", "y.mp3");
		// Playing a row switches the service to the history album, whose name is a fixed label
		// rather than the track's album.
		list.performItemClick(list.getChildAt(1), 1, 1);
		advance(2100);
		assertEquals("播放历史", service().getCurrAlbum().getName());
		// Deleting row 0 leaves one row. The clear button then empties the history and hides the
		// whole list layout.
		list.getChildAt(0).findViewById(R.id.right_del_icon_imageview).performClick();
		assertEquals(1, historyRows());
		click(R.id.audioplaylist_del);
		assertEquals(0, historyRows());
		assertEquals(View.GONE, panel.findViewById(R.id.audiomain_playlistlayout).getVisibility());
	}

	@Test
	public void deletingThePlayingSecondToLastHistoryRowPlaysTheNextOne() throws Exception {
		start();
		ListView list = playedHistory("《童谣》-2", "x.mp3", "y.mp3", "z.mp3");
		// With x, y and z, row 1 is y. Deleting the row that is playing makes the next row, z,
		// play.
		list.performItemClick(list.getChildAt(1), 1, 1);
		advance(2100);
		assertTrue(service().getSourcePath().endsWith("y.mp3"));
		list.getChildAt(1).findViewById(R.id.right_del_icon_imageview).performClick();
		advance(2100);
		assertTrue(service().getSourcePath().endsWith("z.mp3"));
		// Checks the MediaPlayer itself, not only the service's path, so the new source was really
		// handed to the player.
		assertEquals("the player plays it", org.robolectric.shadows.util.DataSource.toDataSource(service().getSourcePath()),
				shadowOf(service().getMP()).getDataSource());
		assertTrue(service().isPlay());
	}

	@Test
	public void lyricsComeFromTheFileOrTheServerAndErrorPagesAreNotStored() throws Exception {
		start();
		AlbumClass album = album("《歌词》-1", new String[] {"小星星.mp3", "两只老虎.mp3", "无名.mp3"}, new String[0]);
		String dir = DefineApplication.MEDIA_ROOT_PATH + "《歌词》-1/";
		// A timed lyric is stored beside the track as "<name>.lrc.l" and a text lyric as
		// "<name>.lrc.t". The tip view is hidden once a timed lyric shows.
		play(album, 1);
		click(R.id.audiomain_ckgc_btn_layout);
		waitFor("timed lyric stored", () -> new File(dir + "小星星.mp3.lrc.l").exists()
				&& panel.findViewById(R.id.audioview_main_lryictiptextview).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.audioview_main_lyricview).getVisibility());
		advance(2500);
		java.lang.reflect.Field line = com.view.LyricView.class.getDeclaredField("index");
		line.setAccessible(true);
		assertEquals("the line of 00:02 is highlighted", 1, line.get(panel.findViewById(R.id.audioview_main_lyricview)));
		assertEquals("收起歌词", text(R.id.audiomain_ckgc_textview));
		// The same button hides the lyrics, so each later check reopens them after a new track
		// starts.
		click(R.id.audiomain_ckgc_btn_layout);
		play(album, 0);
		click(R.id.audiomain_ckgc_btn_layout);
		waitFor("text lyric shown", () -> text(R.id.audioview_main_textlyricview).contains("两只老虎"));
		assertTrue(new File(dir + "两只老虎.mp3.lrc.t").exists());
		assertFalse("a 404 reply is not stored as a lyric", new File(dir + "两只老虎.mp3.lrc.l").exists());
		click(R.id.audiomain_ckgc_btn_layout);
		play(album, 2);
		click(R.id.audiomain_ckgc_btn_layout);
		// For the third track neither lyric file exists and the tip shows the not-found text.
		waitFor("not found", () -> text(R.id.audioview_main_lryictiptextview).equals("未找到歌词"));
		assertFalse(new File(dir + "无名.mp3.lrc.l").exists() || new File(dir + "无名.mp3.lrc.t").exists());
	}

	@Test
	public void popupAndPanelButtonsCollectOpenAndShare() throws Exception {
		// A fixed ANDROID_ID is set before the screen starts.
		android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "d1");
		start();
		AlbumClass album = album("《故事》-1", new String[] {"s.mp3"}, new String[0]);
		play(album, 0);
		panel.findViewById(R.id.audioplay_main_layout).findViewById(R.id.title_right_btn).performClick();
		ListView rows = (ListView) panel.findViewById(R.id.audio_main_right_album_exec_infolistview);
		// Drains any activities already started, so the next read returns only the one the popup
		// row starts.
		shadowOf(main).getNextStartedActivity();
		rows.getAdapter().getView(0, null, rows).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		panel.findViewById(R.id.audioplay_main_layout).findViewById(R.id.title_right_btn).performClick();
		rows.getAdapter().getView(1, null, rows).performClick();
		Intent album1 = shadowOf(main).getNextStartedActivity();
		// The album row opens the album information fragment, with the current album's path as an
		// extra.
		assertEquals("AlbumInformationFragment", album1.getStringExtra("fragmentTo"));
		assertEquals(album.getPath(), album1.getStringExtra("currAlbumPath"));
		click(R.id.audiomain_share_btn_layout);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Sharing sends ACTION_SEND whose text is the fx_content string.
		assertEquals(main.getString(R.string.fx_content), share.getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.audiomain_viewalbum_layout);
		assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationCallsAndStopBroadcast() throws Exception {
		ActivityController<FragmentMainActivity> c = start();
		play(album("《通知》-1", new String[] {"n.mp3"}, new String[0]), 0);
		android.app.NotificationManager nm = main.getSystemService(android.app.NotificationManager.class);
		// While the activity is paused, one notification on the "mediaplay" channel is shown.
		// Resuming removes it.
		c.pause();
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertNotNull(nm.getNotificationChannel("mediaplay"));
		c.resume();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		for (int i = 0; i < 2; i++) { // each broadcast leaves one listener, not one more
			main.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
			advance(10);
		}
		android.telephony.TelephonyManager tm = main.getSystemService(android.telephony.TelephonyManager.class);
		// A ringing call pauses playback and an idle call state resumes it. The custom stop
		// broadcast below then stops it.
		shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "1");
		advance(10);
		assertFalse("a call pauses", service().isPlay());
		shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE, null);
		advance(10);
		assertTrue("idle resumes", service().isPlay());
		main.sendBroadcast(new Intent("com.jddm.tpyyy.stop.mediaplay.action"));
		advance(10);
		assertFalse(service().isPlay());
	}

	@Test
	public void aTrackPausedOrEndedBeforeItsDelayedStartStaysQuiet() throws Exception {
		start();
		AlbumClass album = album("《稍候》-1", new String[] {"w.mp3"}, new String[0]);
		// This uses setAlbum directly rather than play(), so the test can act inside the start
		// delay. 1000 + 1100 ms passes the delay, yet the pause made before it keeps the player
		// quiet.
		panel.setAlbum(album, 0, true);
		advance(1000);
		panel.pause();
		advance(1100);
		assertFalse("paused within the two seconds", service().isPlay());
		click(R.id.media_play);
		assertTrue("play resumes it", service().isPlay());
		panel.setAlbum(album, 0, true);
		advance(1000);
		service().onDestroy(); // the system ends the service, as the app's exit does
		advance(1100); // the start no longer falls due on the released player
	}

	@Test
	public void progressTicksOncePerSecondHoweverOftenPlayingStarts() throws Exception {
		start();
		play(album("《进度》-1", new String[] {"p.mp3"}, new String[0]), 0);
		click(R.id.media_play);
		click(R.id.media_play);
		int[] ticks = {0};
		((MediaPlayService.MyBinder) service().onBind(null)).getService(new android.os.Handler(m -> {
			ticks[0] += m.what == MediaPlayService.UPDATE_PORRES ? 1 : 0;
			return true;
		}), true);
		advance(5000);
		assertEquals(5, ticks[0]);
	}

	@Test
	public void anAlbumPathLoadsTheDeviceSongsOfThatFolder() throws Exception {
		// Registers MediaStoreTable under the MediaStore authority "media", so the inserts below
		// reach its static rows.
		Robolectric.setupContentProvider(MediaStoreTable.class, "media");
		for (String song : new String[] {"Music/月亮", "Other/星星"}) {
			android.content.ContentValues v = new android.content.ContentValues();
			v.put("title", song);
			v.put("_data", DefineApplication.SD_PATH + song + ".mp3");
			v.put("duration", 10000);
			app().getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		}
		start();
		// The first load lists every device song, 2 here. setAlbumpath then narrows the album to
		// the "Other" folder, which holds 1 song.
		waitFor("the device songs", () -> service().getCurrAlbumMedias() != null && service().getCurrAlbumMedias().size() == 2);
		String other = DefineApplication.SD_PATH + "Other";
		panel.setAlbumpath(other, 0, false);
		waitFor("that folder's album", () -> other.equals(service().getCurrAlbum().getPath()) && service().getCurrAlbumMedias().size() == 1);
		assertEquals(other + "/星星.mp3", service().getCurrAlbumMedias().get(0).getPath());
	}

	@Test
	public void videoPlaysTheAlbumVideosFromThePosition() throws Exception {
		agreed();
		// An album with no audio tracks. Its video list is set by hand; only v2 carries a length.
		AlbumClass album = album("《动画》-1", new String[0], new String[0]);
		com.vo.MediaClass v1 = new com.vo.MediaClass(), v2 = new com.vo.MediaClass();
		v1.setName("v1.avr");
		v2.setName("v2.avr");
		v1.setPath(DefineApplication.MEDIA_ROOT_PATH + "v1.mp4");
		v2.setPath(DefineApplication.MEDIA_ROOT_PATH + "v2.mp4");
		v2.setLenghtString("00:10");
		album.setVideoMedias(java.util.Arrays.asList(v1, v2));
		VideoPlayService service = hostService(VideoPlayService.class, VideoPlayService.VIDEO_PALY_ACTION);
		Intent it = new Intent(app(), VideoPlayActivity.class).putExtra("playAlbum", album).putExtra("playposition", 1);
		ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, it).create();
		// Creating the activity only asks for the service. The test passes that intent to
		// onStartCommand itself.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals("the screen starts the video service", VideoPlayService.VIDEO_PALY_ACTION, started.getAction());
		service.onStartCommand(started, 0, 1);
		VideoPlayActivity video = c.start().resume().visible().get();
		// playposition 1 selects v2. After 5100 ms the current time reads "00:03" and the progress
		// is 3, and the name is shown without its extension.
		advance(5100);
		assertEquals("v2", ((TextView) video.findViewById(R.id.name_textview)).getText().toString());
		assertEquals("00:10", ((TextView) video.findViewById(R.id.time_total)).getText().toString());
		assertEquals("00:03", ((TextView) video.findViewById(R.id.time_current)).getText().toString());
		assertEquals(3, ((SeekBar) video.findViewById(R.id.mediacontroller_progress)).getProgress());
		video.findViewById(R.id.media_prev).performClick();
		advance(2100);
		assertEquals("v1", ((TextView) video.findViewById(R.id.name_textview)).getText().toString());
		assertTrue("the previous video plays", service.isPlay());
		// A 10 s video plus the 2.1 s start ends v1, and the service moves on to index 1 and keeps
		// playing.
		advance(12100);
		assertEquals("the end of a video moves on", 1, service.getPlayPosition());
		assertTrue(service.isPlay());
		assertEquals("video plays leave the play history alone", 0, historyRows());
	}

	/** The device's MediaStore audio table for the tests: rows inserted through the ContentResolver, `_data like ?` with '%x%' honoured. */
	public static class MediaStoreTable extends android.content.ContentProvider {
		/**
		 * The rows are static, so they are shared by every instance. onCreate clears them, so each
		 * registration starts empty.
		 */
		static final java.util.List<android.content.ContentValues> rows = new java.util.ArrayList<>();
		static final String[] COLUMNS = {"_id", "title", "artist", "_data", "duration", "_size"};

		public boolean onCreate() {
			rows.clear();
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] p, String where, String[] a, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(COLUMNS);
			// Ignores the projection, selection and sort order. The first selection argument loses
			// its first and last characters, so "%Other%" becomes "Other". With no arguments the
			// pattern is "", which matches every row.
			String like = a == null ? "" : a[0].substring(1, a[0].length() - 1);
			for (android.content.ContentValues v : rows) {
				if (v.getAsString("_data").contains(like)) {
					// _id is the row's list index + 1, and _size is always 1000.
					c.addRow(new Object[] {rows.indexOf(v) + 1, v.get("title"), v.get("artist"), v.get("_data"), v.get("duration"), 1000});
				}
			}
			return c;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
			rows.add(v);
			// Returns the table's URI itself, not a per-row URI.
			return uri;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		/**
		 * Nothing is deleted or updated; both calls report 0 rows.
		 */
		public int delete(android.net.Uri uri, String w, String[] a) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues v, String w, String[] a) {
			return 0;
		}
	}

	@Test
	public void localMusicFromTheUserCentreListsAndPlaysTheDeviceSongs() throws Exception {
		agreed();
		Robolectric.setupContentProvider(MediaStoreTable.class, "media");
		for (String song : new String[] {"月亮", "星星"}) {
			android.content.ContentValues v = new android.content.ContentValues();
			v.put("title", song);
			// The artist placeholder is shown as the app's own label, which the check on
			// audiomain_gcj_name compares.
			v.put("artist", "<unknown>");
			v.put("_data", DefineApplication.SD_PATH + "Music/" + song + ".mp3");
			v.put("duration", 10000);
			app().getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
			write(DefineApplication.SD_PATH + "Music/" + song + ".mp3", "media");
		}
		com.db.DBManager.getInstance().delAll(com.vo.PlayHistory.class);
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		ListView rows = (ListView) uc.findViewById(R.id.listview);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// The adapter's items are drawable ids, so the local music row is found by its icon.
			if ((Integer) rows.getAdapter().getItem(i) == R.drawable.icon_bdyy) {
				rows.performItemClick(null, i, i);
			}
		}
		Intent it = shadowOf(uc).getNextStartedActivity();
		LocalMusicActivity local = Robolectric.buildActivity(LocalMusicActivity.class, it).setup().get();
		panel = local.rootView;
		waitFor("player service", () -> panel.getMediaPlayService() != null);
		panel.findViewById(R.id.audioplay_main_layout).findViewById(R.id.title_right_btn).performClick();
		ListView popup = (ListView) panel.findViewById(R.id.audio_main_right_album_exec_infolistview);
		popup.getAdapter().getView(0, null, popup).performClick(); // nothing played yet: the service has no album
		assertEquals(LoginActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
		panel.findViewById(R.id.audioplay_main_layout).findViewById(R.id.title_right_btn).performClick();
		popup.getAdapter().getView(1, null, popup).performClick();
		assertEquals(LocalMusicActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
		ListView songs = (ListView) local.findViewById(R.id.listview);
		waitFor("the device songs", () -> songs.getAdapter() != null && songs.getAdapter().getCount() == 2);
		// Row 1 is the second song inserted. Playing it adds one history row.
		songs.performItemClick(null, 1, 1);
		advance(2100);
		assertTrue(service().isPlay());
		assertEquals(DefineApplication.SD_PATH + "Music/星星.mp3", service().getSourcePath());
		assertEquals("未知", text(R.id.audiomain_gcj_name));
		waitFor("local music in the history", () -> historyRows() == 1);
		panel.findViewById(R.id.audioplay_main_layout).findViewById(R.id.title_right_btn).performClick();
		popup.getAdapter().getView(1, null, popup).performClick();
		assertEquals(LocalMusicActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
	}

	/** The row of the local folder list that names this file, or -1. */
	static int row(ListView rows, String name) {
		// The loop stops at once if the adapter is null. It builds each row's view to read its
		// text, and returns -1 when no row matches.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.itemtextview)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void localFoldersOpenTheTappedRowAndComeBackAfterRecreation() throws Exception {
		agreed();
		new File(DefineApplication.SD_PATH + "empty").mkdirs();
		write(DefineApplication.SD_PATH + "songs/月亮.mp3", "media");
		ActivityController<LocalMusicActivity> c = Robolectric.buildActivity(LocalMusicActivity.class).setup();
		// titleItems[3] opens the folder tab.
		c.get().titleItems[3].performClick();
		advance(10);
		ListView rows = (ListView) c.get().getSupportFragmentManager().findFragmentByTag("FolderFragment").getView().findViewById(R.id.listview);
		waitFor("the card's folders", () -> row(rows, "songs") >= 0);
		rows.performItemClick(null, row(rows, "empty"), 0);
		DefineApplication.executorService.submit(() -> { }).get(); // "empty" is read, its rows not shown yet
		// Two taps in quick succession: the list must end up showing the folder tapped last, not
		// the one whose read finished first.
		rows.performItemClick(null, row(rows, "songs"), 0); // a second tap on the rows still shown
		waitFor("the folder tapped last", () -> row(rows, "月亮.mp3") >= 0);

		c.recreate(); // as after a rotation: the tabs come back from the saved state, on the same folder
		ListView again = (ListView) c.get().getSupportFragmentManager().findFragmentByTag("FolderFragment").getView().findViewById(R.id.listview);
		waitFor("the folder again", () -> row(again, "月亮.mp3") >= 0);
	}
}
