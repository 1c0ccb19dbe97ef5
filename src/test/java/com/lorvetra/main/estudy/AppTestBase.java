package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.db.DBManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.start();
		server.reset();
	}

	/** A device as the app meets it: external storage mounted and an ANDROID_ID (Robolectric has neither by default). */
	@Before
	public void device() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/**
	 * Plays the part of the system for the app's services, which Robolectric does not run by itself: each service
	 * the manifest declares is created, and binding to its action hands out the binder of that one instance.
	 */
	@Before
	public void hostServices() {
		hostService(com.services.LoadDataService.class, "com.jddm.loaddata.action");
		hostService(com.services.DownSourceService.class, "com.jiezhou.jddm.downsource.action");
		hostService(com.services.MediaPlayService.class, "com.tpyyy.media.play.action");
		hostService(com.services.VideoPlayService.class, "com.jddm.videoplay.action");
	}

	static <S extends Service> S hostService(Class<S> type, String action) {
		Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		S service = Robolectric.buildService(type, intent).create().get();
		IBinder binder = service.onBind(intent);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
		return service;
	}

	/** The user has agreed to the terms on an earlier start: the app is initialised as DefineApplication.onCreate does then. */
	public static void agreed() {
		RuntimeEnvironment.getApplication().getSharedPreferences("AUTH-SP", 4).edit().putString("authtip-status", "yes").commit();
		com.comm.DefineApplication.getInstance().onCreate();
	}

	/** Stores the user as LoginActivity does after a good login. */
	static void login(String uid, String name) throws Exception {
		Map<String, String> user = new HashMap<String, String>();
		user.put("uid", uid);
		user.put("username", name);
		user.put("password", "secret");
		DBManager.getInstance().insertUser(user);
	}

	/** Opens the screen the activity started last, which must be of this type. */
	static <A extends Activity> A next(Activity from, Class<A> type) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from, it);
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	static void tap(AdapterView<?> list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, list.getAdapter().getItemId(i));
	}

	/** Taps the row of a list whose adapter names rows by icon (the item or the item id is the icon's id). */
	static void tapRow(AdapterView<?> list, int icon) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) == icon || Integer.valueOf(icon).equals(list.getAdapter().getItem(i))) {
				tap(list, i);
				return;
			}
		}
		throw new AssertionError("no row " + icon);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the toast with this text. */
	static void tip(String text) {
		waitFor("tip " + text, () -> text.equals(toast()));
	}

	/** Runs the main looper (and lets background work go on) until the condition holds; fails after 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper's clock run on by ms, running what falls due. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}
}
