/*
 * Exercises browsing from the home screen: category grids and sub-category levels, paged and
 * cached article lists, the reader's swipes, web pages and their JavaScript bridge, search and its
 * history, the ad banner and book categories. Before each test the server state is reset, the app
 * initialised and a fresh FragmentMainActivity set up. Screens that open as fragments are found by
 * tag through shown(), which waits until the fragment is visible; screens that open as activities
 * are taken from the shadow's queue of started intents and built by hand. Asynchronous loading is
 * awaited with waitFor, and list counts allow for the pull-to-refresh header and footer rows.
 */
package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.util.SPUtil;
import com.vo.NewsCay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.function.Supplier;

/** Browsing (jobs B1-B8): sub-categories, article lists, the reader, web pages and the bridge, search, ads, book categories. */
public class BrowseTest extends AppTestBase {

	/**
	 * The activity every test drives; a new one is set up before each test.
	 */
	FragmentMainActivity main;

	@Before
	public void openHome() {
		// Clears state set by earlier tests, such as the outage flag, before the app's start-up
		// requests reach the server.
		server.reset();
		agreed();
		main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
	}

	/** Taps the home grid's category at pos (first page) and returns the fragment it opens under tag. */
	Fragment tapCategory(int pos, String tag) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The pager's pages are filled only after the home data arrives, so the grid is not there
		// right after setup.
		waitFor("category pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
		AdapterView<?> grid = (AdapterView<?>) pager.getChildAt(0);
		// The view is null and the id 0, so this works only while the grid's item listener reads
		// the position alone.
		grid.performItemClick(null, pos, 0);
		return shown(tag);
	}

	Fragment shown(String tag) {
		// Looked up again on each call, since the fragment may not be added yet when the wait
		// starts.
		Supplier<Fragment> f = () -> main.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment that is added but hidden does not count; the wait ends only when the one
		// under this tag is visible.
		waitFor(tag, () -> f.get() != null && f.get().isVisible());
		return f.get();
	}

	static ListView list(Fragment f) {
		// The refreshable ListView carries a header and a footer row of its own, which is why the
		// tests subtract 2 or add 2 to item counts.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.content_layout)).getRefreshableView();
	}

	/** A finger drag from y0 to y1 over the view (x fixed). */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		// All four events share the down time t and step 10 ms apart; the midpoint move gives the
		// view at least one intermediate position to track.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The next screen the activity started (permission requests passed over). */
	static Intent next(android.app.Activity a) {
		Intent it;
		// Intents without a component, such as a permission request, are skipped; null means
		// nothing more was started.
		do {
			it = shadowOf(a).getNextStartedActivity();
		} while (it != null && it.getComponent() == null);
		return it;
	}

	static void pullDown(Fragment f) {
		// A 450-pixel downward drag from near the top of the list, enough for the pull gesture.
		drag(f.getView().findViewById(R.id.content_layout), 100, 50, 100, 500);
	}

	@Test
	public void subCategoriesListChildrenPullAppendsNextPageAndOpenDeeperLevels() {
		Fragment cay = tapCategory(1, "OnLineMediaCayFragment"); // 国学启蒙: 25 children, the first 20 in the home reply
		ListView lv = list(cay);
		assertEquals(20, lv.getAdapter().getCount() - 2); // less the pull header and footer rows
		ViewPager ads = (ViewPager) cay.getView().findViewById(R.id.ad_viewpager);
		// The sub-category screen has its own ad banner, expected to hold the two ads.
		waitFor("ad banner", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);
		pullDown(cay); // parentId=2, start=20: the last 5 children
		// 20 from the first reply plus the 5 appended gives 25 children.
		waitFor("next page appended", () -> lv.getAdapter().getCount() - 2 == 25);
		// Row 0 is the pull header, so item 25 is the 25th child.
		assertEquals("国学第25册", ((NewsCay) lv.getAdapter().getItem(25)).getText());
		// Position 1 is the first child, row 0 being the pull header.
		lv.performItemClick(null, 1, 0); // 国学第1册 has children: another sub-category screen
		Fragment deeper = shown("OnLineMediaCayFragment");
		// The deeper level is a new fragment under the same tag, and the first level is hidden
		// rather than removed, so it comes back as it was.
		assertTrue(deeper != cay && cay.isHidden());
		assertEquals(3, list(deeper).getAdapter().getCount() - 2);
		deeper.getView().findViewById(R.id.title_left_btn).performClick(); // back
		// The title bar's back button removes the deeper fragment and shows the first level again.
		waitFor("first level again", () -> cay.isVisible() && !deeper.isAdded());
		lv.performItemClick(null, 1 + 6, 0); // 国学第7册 is a leaf: its article list
		Fragment articles = shown("OnLineMediaListFragment");
		assertTrue(cay.isHidden());
		back();
		// The Back key removes one fragment level per press.
		waitFor("Back goes one screen back", () -> !articles.isAdded() && cay.isVisible());
		back();
		waitFor("and again to the main screen", () -> !cay.isAdded() && main.mainFragment.isVisible());
		// No toast has appeared yet: the exit hint belongs only to the main screen.
		assertTrue(toast() == null);
		back();
		assertEquals("only the main screen offers to exit", "再按一次退出应用", toast());
	}

	/** The Back key, pressed and released. */
	void back() {
		// Both the down and the up event are sent, as a real key press gives either handler its
		// event.
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
	}

	Fragment openArticles() {
		Fragment f = tapCategory(0, "OnLineMediaListFragment"); // 儿歌童谣: a leaf with 25 articles
		// 20 articles plus header and footer give 22 rows.
		waitFor("first page", () -> list(f).getAdapter() != null && list(f).getAdapter().getCount() == 22);
		return f;
	}

	@Test
	public void articleListPagesOfTwentyCachesTheFirstAndOpensTheReader() {
		Fragment f = openArticles();
		// The cache holds the first page only: an article from it is there, and one expected only
		// on the second page is not.
		assertTrue(SPUtil.getString("NEWS_BY_CAYID_1").contains("小星星"));
		assertFalse(SPUtil.getString("NEWS_BY_CAYID_1").contains("鲁冰花"));
		pullDown(f);
		// 22 + 5 from the second page = 27 rows.
		waitFor("second page", () -> list(f).getAdapter().getCount() == 27);
		// Position 2 is the second article; the reader gets currPos 1, counted from zero, and the
		// whole list of 25 loaded so far.
		list(f).performItemClick(null, 2, 0);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(OnLineMediaActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("currPos", -1));
		assertEquals(25, ((java.util.List<?>) it.getBundleExtra("data").getSerializable("medias")).size());
	}

	@Test
	public void readerLoadsTheArticleAndLongSwipesMoveWrapping() {
		// Position 1 is the first article, id 1001.
		list(openArticles()).performItemClick(null, 1, 0);
		OnLineMediaActivity reader = Robolectric.buildActivity(OnLineMediaActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Read afresh on each call, since the reader loads each article into the same web view.
		Supplier<String> url = () -> shadowOf(reader.webview).getLastLoadedUrl();
		// The URL ends in a changing t= parameter, so only the part before it is matched.
		waitFor("first article", () -> url.get() != null && url.get().contains("viewNews.action?id=1001&t="));
		// The flipper must show the web view's layout for the swipes below to reach it.
		assertEquals(reader.webview.getLayout(), reader.viewFlipper.getCurrentView());
		int w = com.util.CommUtil.getWindowWidth(reader);
		// A drag of 40% of the width is below the swipe threshold.
		drag(reader.webview, w * 0.1f, 100, w * 0.5f, 100); // too short: stays
		// Advancing the clock runs any delayed work, so a late page change would show up here.
		advance(100);
		// Matching "id=1001&" keeps ids such as 10010 from matching.
		assertTrue(url.get().contains("id=1001&"));
		// Only the first page of 20 articles is loaded here, so going back from 1001 wraps to
		// 1020.
		drag(reader.webview, 1, 100, w - 1, 100); // right: the previous one, wrapping to the last
		waitFor("last article", () -> url.get().contains("id=1020&"));
		drag(reader.webview, w - 1, 100, 1, 100); // left: the next one, wrapping to the first
		waitFor("first again", () -> url.get().contains("id=1001&"));
	}

	@Test
	public void webPagesShowTheirUrlAndTheBridgeActsForThePage() {
		// Granted permissions and mounted storage let the download below start without a
		// permission request.
		shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Hosting it again binds the action to this instance, so the test can read its executor.
		com.services.DownSourceService downloads = hostService(com.services.DownSourceService.class,
				"com.jiezhou.jddm.downsource.action");
		// The main fragment's left title button opens the user centre.
		main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView()
				.findViewById(R.id.title_left_btn).performClick();
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((ListView) uc.findViewById(R.id.listview)).performItemClick(null, 6, 0); // 实用指南
		// next() passes over any permission-request intent the user centre started.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, next(uc)).setup().get();
		assertEquals("实用指南", web.title);
		waitFor("guide page", () -> com.comm.AppConfig.WEB_STZN.equals(shadowOf(web.webview).getLastLoadedUrl()));

		// The object registered under "mywebview"; calling its methods here does what the page's
		// script would do.
		com.view.HTML5WebView.JavaScriptInterface page =
				(com.view.HTML5WebView.JavaScriptInterface) shadowOf(web.webview).getJavascriptInterface("mywebview");
		page.webFxNew("http://x/viewNews.action?id=1001", "小星星", "");
		Intent share = next(web);
		assertEquals(SharePopWindowActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("小星星", share.getStringExtra("title"));
		android.provider.Settings.Secure.putString(web.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
		page.collection("1001", "小星星"); // nobody logged in: the login screen first
		// With no user stored, collecting opens the login screen instead.
		assertEquals(LoginActivity.class.getName(), next(web).getComponent().getClassName());
		page.webRecharge();
		assertEquals(RechargeActivity.class.getName(), next(web).getComponent().getClassName());
		page.mediaStartPlay();
		// Starting playback from the page first broadcasts the action that stops the app's own
		// media playback.
		assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.jddm.tpyyy.stop.mediaplay.action".equals(i.getAction())));
		page.webLinkDownSource(server.host() + "albums/《小星星》-儿歌.zip", server.host() + "viewNews.action?id=1001");
		waitFor("download handed to the service",
				() -> ((java.util.concurrent.ThreadPoolExecutor) downloads.getExecutors()).getTaskCount() > 0);
		// With "9000" the page ends: the activity sets REQUEST_CODE as its result and finishes.
		page.payCallBak("9000", "true");
		assertEquals(com.comm.DefineApplication.REQUEST_CODE, shadowOf(web).getResultCode());
		assertTrue(web.isFinishing());
	}

	@Test
	public void searchShowsHotTermsAndHistoryAndOpensTheResults() {
		// The hot terms come with the start-up requests; search reads them from this key when it
		// opens.
		waitFor("hot terms", () -> SPUtil.getString("60000019") != null);
		main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView()
				.findViewById(R.id.title_center_btn).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// One child view per hot term.
		assertEquals(4, search.hot_search_layout.getChildCount());
		search.search_edittext.setText("小星星");
		search.search_btn.performClick();
		Intent result = shadowOf(search).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), result.getComponent().getClassName());
		// The term is sent URL-encoded in UTF-8 as kw after the app id.
		assertTrue(result.getStringExtra("url").endsWith("search_news.action?appId=YOUR_APP_ID&kw=%E5%B0%8F%E6%98%9F%E6%98%9F"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, result).setup().get();
		waitFor("results page", () -> result.getStringExtra("url").equals(shadowOf(web.webview).getLastLoadedUrl()));
		((android.view.ViewGroup) search.hot_search_layout.getChildAt(2)).getChildAt(0).performClick(); // 儿歌
		// Child 2 of the hot-term layout holds the term 儿歌; tapping it searches at once.
		assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("url").endsWith("kw=" + android.net.Uri.encode("儿歌")));
		Supplier<android.widget.ListAdapter> history = () -> search.search_history_listview.getAdapter();
		// 儿歌 was searched last, so it heads the list.
		waitFor("history, newest first", () -> history.get() != null && history.get().getCount() == 2
				&& "儿歌".equals(((com.vo.SearchHistory) history.get().getItem(0)).getContent()));
		search.search_history_listview.performItemClick(null, 1, 0); // 小星星 again: searched, moved to the top
		assertTrue(shadowOf(search).getNextStartedActivity().getStringExtra("url").endsWith("kw=" + android.net.Uri.encode("小星星")));
		waitFor("moved up", () -> history.get().getCount() == 2
				&& "小星星".equals(((com.vo.SearchHistory) history.get().getItem(0)).getContent()));
		// The delete button of row 0, taken from a freshly built row view; its click listener is
		// set when the row is built.
		history.get().getView(0, null, search.search_history_listview).findViewById(R.id.itemright).performClick();
		waitFor("deleted", () -> history.get().getCount() == 1);
		search.search_edittext.setText("");
		// With an empty field the button turns to 取消 and closes the screen.
		assertEquals("取消", search.search_btn.getText().toString());
		search.search_btn.performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void keyboardSendOrEnterSearchesOnce() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((ShadowViewRootImpl) Shadow.extract(search.search_edittext.getViewRootImpl())).callWindowFocusChanged(true); // in front, as on a phone
		search.search_edittext.requestFocus();
		search.search_edittext.setText("小星星");
		// The send action and the Enter press each start one search: two WebActivity intents, then
		// nothing more, so Enter's down and up count once.
		search.search_edittext.onEditorAction(EditorInfo.IME_ACTION_SEND); // the soft keyboard's send key
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // a hardware Enter
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Advancing runs any searches posted for later, so a third start would be seen.
		advance(100);
		assertEquals(WebActivity.class.getName(), next(search).getComponent().getClassName());
		assertEquals(WebActivity.class.getName(), next(search).getComponent().getClassName());
		assertEquals(null, next(search));
	}

	@Test
	public void pagesGetNoLocationAndLinksToOtherSitesOpenOutsideTheBridgedView() {
		String results = server.host() + "search_news.action?appId=YOUR_APP_ID&kw=x";
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(main, WebActivity.class).putExtra("url", results)).setup().get();
		waitFor("results page", () -> results.equals(shadowOf(web.webview).getLastLoadedUrl()));
		// Starts true, so the assertion shows the callback was called with false.
		boolean[] allowed = {true};
		shadowOf(web.webview).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.com",
				(origin, allow, retain) -> allowed[0] = allow);
		assertFalse(allowed[0]);
		android.webkit.WebViewClient client = shadowOf(web.webview).getWebViewClient();
		client.shouldOverrideUrlLoading(web.webview, server.host() + "viewNews.action?id=1001"); // a result: the app's own page
		waitFor("article in place", () -> shadowOf(web.webview).getLastLoadedUrl().endsWith("viewNews.action?id=1001"));
		// A link to another site does not load in this view.
		client.shouldOverrideUrlLoading(web.webview, "https://www.example.com/");
		advance(10);
		// The article stays loaded, and the outside link goes to an ACTION_VIEW intent instead.
		assertTrue(shadowOf(web.webview).getLastLoadedUrl().endsWith("viewNews.action?id=1001"));
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/", browser.getDataString());
	}

	@Test
	public void searchHistoryKeepsTheFiftyNewest() throws Exception {
		// Fifty entries with search times 1 to 50, so 词1 is the oldest.
		for (int i = 1; i <= 50; i++) {
			com.vo.SearchHistory h = new com.vo.SearchHistory();
			h.setId(i);
			h.setContent("词" + i);
			h.setSearchTime(i);
			com.db.DBManager.getInstance().insertSearchHistory(h);
		}
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.search_edittext.setText("新词");
		// The new term makes 51 entries; the list is cut back to the 50 newest.
		search.search_btn.performClick();
		waitFor("history", () -> search.search_history_listview.getAdapter() != null
				&& "新词".equals(((com.vo.SearchHistory) search.search_history_listview.getAdapter().getItem(0)).getContent()));
		// A null condition lists every stored row.
		java.util.List<com.vo.SearchHistory> all = com.db.DBManager.getInstance().list(com.vo.SearchHistory.class, null);
		assertEquals(50, all.size());
		assertTrue(all.stream().noneMatch(h -> h.getContent().equals("词1")));
	}

	@Test
	public void adBannerShowsOnePagePerAdWithDotsCachesThemAndOpensTheAd() {
		com.view.ADView ad = (com.view.ADView) main.findViewById(R.id.ad_view);
		ViewPager pager = (ViewPager) ad.findViewById(R.id.ad_viewpager);
		waitFor("ad pages", () -> {
			// The banner's pages are built by delayed main-looper work, which idle() alone does
			// not run, so the clock is moved on in each round.
			advance(20);
			return pager.findViewWithTag("新学期课程") != null;
		});
		assertEquals(2, pager.getAdapter().getCount());
		// One dot per page in the indicator layout.
		assertEquals(2, ((android.view.ViewGroup) ad.findViewById(R.id.ad_ydlayout)).getChildCount());
		assertTrue(SPUtil.getString("70000001").contains("英语启蒙专辑"));
		// Each page is tagged with its ad's title.
		pager.findViewWithTag("新学期课程").performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(server.host() + "viewNews.action?id=101", it.getStringExtra("url"));
	}

	@Test
	public void bookCategoriesListChildrenAndOpenDeeperOnes() {
		waitFor("categories", () -> SPUtil.getString("-1") != null);
		// Element 1 of the cached category list is 国学启蒙.
		NewsCay cay = com.alibaba.fastjson.JSON.parseArray(SPUtil.getString("-1"), NewsCay.class).get(1); // 国学启蒙
		BookCayActivity books = Robolectric.buildActivity(BookCayActivity.class,
				new Intent(main, BookCayActivity.class).putExtra("currCay", cay)).setup().get();
		// No pull header here: the 20 rows are the 20 children.
		assertEquals(20, books.listview.getAdapter().getCount());
		books.listview.performItemClick(null, 1, 0); // 国学第2册: a leaf, nothing opens
		assertEquals(null, next(books));
		books.listview.performItemClick(null, 0, 0); // 国学第1册 has children
		Intent it = next(books);
		// 国学第1册 has id 100; the next screen gets it as its currCay.
		assertEquals(100, ((NewsCay) it.getSerializableExtra("currCay")).getId());
		advance(20);
		drag(books.refreshableView, 100, 20, 100, 460); // pull down: refresh, then the header records the time
		// The refresh finishes through delayed steps, so the clock is moved on until the header
		// has stored its time.
		waitFor("refreshed", () -> {
			advance(300);
			return SPUtil.getNumber("REFRESHABLE_VIEW_UPDATED_AT_0") > 0;
		});
	}

	@Test
	public void articleListUsesAFreshCacheOnlyAndSurvivesAReplyThatIsNotJson() {
		// One day in milliseconds.
		long day = 24 * 3600 * 1000L;
		SPUtil.setString("NEWS_BY_CAYID_1", "[{\"id\":1001,\"title\":\"缓存的文章\"}]");
		// Category 1's cache is 2 days old and category 4's is 4 days old, either side of the
		// 3-day limit.
		SPUtil.setNumber("NEWS_BY_CAYID_1lastTime", System.currentTimeMillis() - 2 * day);
		SPUtil.setString("NEWS_BY_CAYID_4", "[{\"id\":3001,\"title\":\"过期的文章\"}]");
		SPUtil.setNumber("NEWS_BY_CAYID_4lastTime", System.currentTimeMillis() - 4 * day);
		Fragment f = tapCategory(0, "OnLineMediaListFragment");
		// The fresh cache is shown as it is: 1 article plus header and footer gives 3 rows.
		waitFor("cached page", () -> list(f).getAdapter() != null && list(f).getAdapter().getCount() == 3);
		server.state.put("outage", true); // the server answers an error page
		pullDown(f);
		// The loading dialog closing shows the error reply was handled.
		waitFor("error reply handled", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// The reply that is not JSON leaves the list unchanged.
		assertEquals(3, list(f).getAdapter().getCount());
		server.state.remove("outage");
		pullDown(f); // the same page (start=20) again
		// The 5 articles of the page starting at 20 are appended after the single cached one: 3 +
		// 5 rows.
		waitFor("second page", () -> list(f).getAdapter().getCount() == 3 + 5);
		Fragment stale = tapCategory(3, "OnLineMediaListFragment"); // 故事会: cache over 3 days old
		// The stale cache is ignored; the server's 2 articles plus header and footer give 4 rows.
		waitFor("from the server", () -> list(stale).getAdapter() != null && list(stale).getAdapter().getCount() == 2 + 2);
		// The fresh reply replaces the stale cache.
		assertTrue(SPUtil.getString("NEWS_BY_CAYID_4").contains("Apple"));
	}
}
