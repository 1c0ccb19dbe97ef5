package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.comm.DefineApplication;
import com.util.FileUtil;
import com.view.HTML5WebView;
import com.vo.MobileNews;
import com.vo.NewsCay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

/** Albums: download from a page (C1). */
public class AlbumTest extends AppTestBase {

	static final String SZJ = "gx01《三字经》";

	Application app;

	@Before
	public void storage() {
		server.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		agreed();
		FileUtil.deleteAllFilesOfDir(new File(DefineApplication.MEDIA_ROOT_PATH));
		new File(DefineApplication.MEDIA_ROOT_PATH).mkdirs();
	}

	@After
	public void clean() {
		FileUtil.deleteAllFilesOfDir(new File(DefineApplication.MEDIA_ROOT_PATH));
	}

	/** The album zip as the server serves it. */
	static byte[] zipOf(String folder) throws Exception {
		URL url = new URL(new URI("http", null, "127.0.0.1", URI.create(server.host()).getPort(), "/albums/" + folder + ".zip", null, null).toASCIIString());
		try (InputStream in = url.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** An article page (B3) whose JS bridge the test calls as the page's script would. */
	HTML5WebView.JavaScriptInterface page() {
		MobileNews news = new MobileNews();
		news.setId(9001);
		ArrayList<MobileNews> medias = new ArrayList<>();
		medias.add(news);
		Bundle data = new Bundle();
		data.putSerializable("medias", medias);
		Intent it = new Intent(app, OnLineMediaActivity.class).putExtra("data", data)
				.putExtra("currCay", new NewsCay(1, "国学启蒙", -1)).putExtra("currPos", 0);
		OnLineMediaActivity olma = Robolectric.buildActivity(OnLineMediaActivity.class, it).setup().get();
		advance(10);
		return (HTML5WebView.JavaScriptInterface) shadowOf(olma.webview).getJavascriptInterface("mywebview");
	}

	@Test
	public void pageLinkDownloadsUnzipsAndOpensTheAlbum() throws Exception {
		HTML5WebView.JavaScriptInterface js = page();
		File album = new File(DefineApplication.MEDIA_ROOT_PATH, SZJ);
		String newsurl = server.host() + "viewNews.action?id=9001";
		synchronized (server) { // the server answers nothing until the block ends: the download stays running
			js.webLinkDownSource("albums/" + SZJ + ".zip", newsurl);
			waitFor("the download conf", () -> new File(DefineApplication.MEDIA_ROOT_PATH, SZJ + ".downconf").exists());
			NotificationManager nm = com.util.NotificationUtils.getManager();
			assertNotNull(shadowOf(nm).getNotification(11));
			js.webLinkDownSource("albums/ey01《英语儿歌》.zip", newsurl);
			advance(10);
			assertEquals("请等待已有任务完成后重新点击下载，谢谢合作！", ShadowToast.getTextOfLatestToast());
		}
		waitFor("the album opened", () -> shadowOf(app).peekNextStartedActivity() != null
				&& "AlbumInformationFragment".equals(shadowOf(app).peekNextStartedActivity().getStringExtra("fragmentTo")));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(album.getAbsolutePath() + "/", new File(open.getStringExtra("currAlbumPath")).getAbsolutePath() + "/");
		assertEquals("bytes=0-", server.state.get("album.lastRange"));
		assertTrue(FileUtil.readText(album + "/source.conf").contains(newsurl));
		assertTrue(new File(album, ".audio/01人之初试听.data").exists());
		assertFalse(new File(DefineApplication.MEDIA_ROOT_PATH, "SUCCESS-" + SZJ + ".zip").exists());
		assertFalse(new File(DefineApplication.MEDIA_ROOT_PATH, SZJ + ".downconf").exists());

		// Already on disk: opens at once, nothing is fetched.
		server.state.remove("album.lastRange");
		js.webLinkDownSource("albums/" + SZJ + ".zip", newsurl);
		advance(10);
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(album.getAbsolutePath(), again.getStringExtra("currAlbumPath"));
		assertEquals(null, server.state.get("album.lastRange"));
	}
}
