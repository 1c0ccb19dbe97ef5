/*
 * Checks four background behaviours under Robolectric: the boot broadcast starting the
 * data-loading service, the push alias taken from a stored user, uncaught exceptions being logged
 * and passed on, and the WeChat registration broadcast. Each test drives the app through the base
 * class's helpers and reads the outcome from shared preferences, shadows, the log or a static
 * field. dictionaries() reads two preference keys that the data-loading service fills, so a test
 * can clear them and wait for them to come back.
 */
package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.services.LoadDataService;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.util.SPUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Boot, push alias, crash capture and WeChat registration (jobs H4, H5, H6, H7). */
public class BackgroundTest extends AppTestBase {

	/**
	 * Holds only when both keys have a value, which is how the tests tell that a dictionary
	 * refresh has finished.
	 */
	static boolean dictionaries() {
		return SPUtil.getString("60000018") != null && SPUtil.getString("60000019") != null;
	}

	@Test
	public void bootStartsLoadDataServiceWhichRefreshesDictionaries() {
		Application app = RuntimeEnvironment.getApplication();
		// The service hosted by the base class may still be loading; letting it finish first keeps
		// it from refilling the keys after the clear below, so the final wait proves the boot
		// start did the work.
		waitFor("the hosted service's dictionaries", BackgroundTest::dictionaries);
		// Mode 4 is MODE_MULTI_PROCESS; clearing the file makes dictionaries() false again.
		app.getSharedPreferences("TPYYY.JDDM.SP.NAME", 4).edit().clear().commit();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The receiver runs on the main thread, so the broadcast is delivered only when the main
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我开机启动啦", toast());
		// Robolectric records started services instead of running them, so the test takes the
		// intent and builds the service itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LoadDataService.LOADDATA_ACTION, started.getAction());
		// No flags, start id 1.
		Robolectric.buildService(LoadDataService.class, started).create().startCommand(0, 1);
		waitFor("dictionaries", BackgroundTest::dictionaries);
	}

	@Test
	public void startWithStoredUserSetsPushAlias() throws Exception {
		// The user row must exist before agreed() runs the app's initialisation, which reads it.
		login("2001", "wt8妈妈");
		agreed();
		advance(2000);
		assertEquals("wt8妈妈", JPushInterface.getAlias());
	}

	@Test
	public void crashIsLoggedAndHandedOn() throws Exception {
		// The default handler is JVM-wide, so the old one is restored in finally; otherwise later
		// tests would keep the recording lambda.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// Set before agreed(), so the handler the app installs during initialisation finds this
		// one as the handler to pass exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			agreed();
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("下载线程出错");
			}, "worker");
			worker.start();
			// The uncaught handler runs on the dying thread before it ends, so after join its
			// effects are visible.
			worker.join();
			assertEquals("下载线程出错", handedOn.get(0).getMessage());
			assertTrue(ShadowLog.getLogsForTag("ExceptionHandler").get(0).msg.contains("下载线程出错"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void weChatBroadcastRegistersApp() throws Exception {
		// The registered id is static; resetting it by reflection keeps a registration from an
		// earlier test from making the assertion pass.
		Field registered = WXAPIFactory.class.getDeclaredField("registeredAppId");
		registered.setAccessible(true);
		registered.set(null, null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppId());
	}
}
