package com.lorvetra.main.estudy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	/**
	 * Plays the part of the system for the app's services, which Robolectric does not run by itself: each service
	 * the manifest declares is created, and binding to its action hands out the binder of that one instance.
	 */
	/** A device as the app meets it: external storage mounted and an ANDROID_ID (Robolectric has neither by default). */
	@Before
	public void device() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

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
