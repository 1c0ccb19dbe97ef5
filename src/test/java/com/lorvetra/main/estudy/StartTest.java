/*
 * Covers start-up: the consent screen on HelpPagerActivity, the initialisation done after consent,
 * skipping consent once it is stored, the main screen filled from the stub server, the update
 * dialog and the double-back exit. Most tests call agreed() first so the consent screen is
 * skipped. advance(5000) is called before checking that FragmentMainActivity was started, and
 * advance(10) lets dialog actions take effect. Tests that change stub server handlers or state
 * restore them in finally blocks.
 */
package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.ExceptionHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.StubServer;

/** Start, consent and the main screen (jobs A1 to A6). */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartAsksConsentThenInitialisesAndOpensTheMainScreen() {
		ActivityController<HelpPagerActivity> controller = Robolectric.buildActivity(HelpPagerActivity.class).setup();
		HelpPagerActivity help = controller.get();
		assertEquals(View.VISIBLE, help.findViewById(R.id.tipauthlayout).getVisibility());
		TextView tip = (TextView) help.findViewById(R.id.authtiptextview);
		ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class);
		// The consent text holds exactly two clickable links; the first opens a chooser whose
		// wrapped intent has AppConfig.YHXY as its data.
		assertEquals(2, links.length);
		// A link opens a browser: the consent screen stays.
		links[0].onClick(tip);
		Intent chooser = shadowOf(help).getNextStartedActivity();
		assertEquals(AppConfig.YHXY, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		// Pausing stands in for leaving to the browser; the consent screen must not finish when
		// that happens.
		controller.pause();
		assertFalse(help.isFinishing());
		controller.resume();

		// Agreeing stores "yes" under "authtip-status" and, by the checks that follow, creates the
		// media root folder, installs ExceptionHandler as the default handler and initialises
		// ImageLoader.
		help.findViewById(R.id.yes_btn).performClick();
		assertEquals("yes", help.getSharedPreferences("AUTH-SP", 4).getString("authtip-status", ""));
		assertTrue(new File(DefineApplication.MEDIA_ROOT_PATH).isDirectory());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
		assertTrue(ImageLoader.getInstance().isInited());
		advance(5000);
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(FragmentMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void declineExitsTheApp() {
		HelpPagerActivity help = Robolectric.buildActivity(HelpPagerActivity.class).setup().get();
		help.findViewById(R.id.cancel_btn).performClick();
		assertTrue(help.isFinishing());
		// Declining leaves the preference unset, so the default "" is returned.
		assertEquals("", help.getSharedPreferences("AUTH-SP", 4).getString("authtip-status", ""));
	}

	@Test
	public void laterStartSkipsConsentEvenWithABadSplashCache() {
		agreed();
		assertTrue(ImageLoader.getInstance().isInited());
		// A cached splash entry without an image must not stop start-up from reaching the main
		// screen.
		SPUtil.setString(HelpPagerActivity.APP_IMG_CACHE, "[{\"title\":\"no image\"}]");
		HelpPagerActivity help = Robolectric.buildActivity(HelpPagerActivity.class).setup().get();
		assertEquals(View.GONE, help.findViewById(R.id.tipauthlayout).getVisibility());
		advance(5000);
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(FragmentMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void welcomeScreenWithABadSplashCacheStillOpensTheMainScreen() {
		agreed();
		// The welcome screen reads its own cache key, CopyOfHelpPagerActivity.APP_IMG_CACHE, so
		// the same bad entry is seeded there.
		SPUtil.setString(CopyOfHelpPagerActivity.APP_IMG_CACHE, "[{\"title\":\"no image\"}]");
		CopyOfHelpPagerActivity welcome = Robolectric.buildActivity(CopyOfHelpPagerActivity.class).setup().get();
		advance(5000);
		assertEquals(FragmentMainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenShowsServerCategoriesAdsAndDictionaries() {
		agreed();
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The stub's categories fill two pager pages and are cached in SPUtil under "-1".
		waitFor("two pages of categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.ydlayout)).getChildCount());
		assertTrue(SPUtil.getString("-1").contains("国学启蒙"));
		ViewPager ads = (ViewPager) main.findViewById(R.id.ad_viewpager);
		waitFor("two ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
		// The two dictionaries load asynchronously, so wait until both keys are cached before
		// reading one.
		waitFor("dictionaries", () -> SPUtil.getString("60000019") != null && SPUtil.getString("60000018") != null);
		assertEquals("三字经,英语,儿歌,故事", SPUtil.getString("60000019"));
		java.util.Set<String> started = new java.util.HashSet<>();
		// Drain every service started on the application, collecting their actions, then require
		// both the data-load and the player actions.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			started.add(i.getAction());
		}
		assertTrue(started.contains("com.jddm.loaddata.action") && started.contains("com.tpyyy.media.play.action"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void categoryPagesLeftAndReturnedToAreNotStacked() throws Exception {
		agreed();
		String categories = "mobile_listAllNewsCayByParentId.json";
		// The private "apis" map is read by reflection to keep the original categories handler,
		// which the finally block puts back.
		java.lang.reflect.Field apis = StubServer.class.getDeclaredField("apis");
		apis.setAccessible(true);
		StubServer.Api served = ((java.util.Map<String, StubServer.Api>) apis.get(server)).get(categories);
		JSONArray fourteen = new JSONArray(); // three pages of categories
		for (int i = 1; i <= 14; i++) {
			fourteen.add(new JSONObject().fluentPut("id", i).fluentPut("text", "类目" + i));
		}
		// Fourteen categories make the pager grow to three pages.
		server.on(categories, req -> StubServer.Reply.json(fourteen));
		try {
			FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
			ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
			waitFor("three pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
			pager.setCurrentItem(2, false);
			pager.setCurrentItem(0, false);
			// Jumping to page 2 and back without animation must leave only page 0 and its
			// neighbour attached; stacked views from page 2 would raise the count.
			assertEquals(2, pager.getChildCount()); // the first page and its neighbour
		} finally {
			server.on(categories, served);
		}
	}

	@Test
	public void newerVersionIsOfferedAndAForcedUpdateExitsOnCancel() {
		agreed();
		// An "app" entry with versionCode 2 and isForce true makes the stub report a forced
		// update; the finally block removes it.
		server.state.put("app", new JSONObject().fluentPut("versionCode", 2).fluentPut("url", "apk/estudy2.apk")
				.fluentPut("updatMsg", "新增课程").fluentPut("isForce", true));
		try {
			FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
			waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("新增课程", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			advance(10);
			Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Other activities may have been started on the application first, so skip ahead to
			// the ACTION_VIEW intent that opens the download URL.
			while (!Intent.ACTION_VIEW.equals(view.getAction())) {
				view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertEquals(server.host() + "apk/estudy2.apk", view.getDataString());
			// Cancelling a forced update finishes the main screen.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			advance(10);
			assertTrue(main.isFinishing());
		} finally {
			server.state.remove("app");
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		agreed();
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出应用", toast());
		assertFalse(main.isFinishing());
		// No time is advanced between the two presses, so the second falls inside the two-second
		// window and the app finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
