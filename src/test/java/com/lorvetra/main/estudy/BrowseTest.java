package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.util.SPUtil;
import com.vo.NewsCay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Supplier;

/** Browsing (jobs B1-B8): sub-categories, article lists, the reader, web pages and the bridge, search, ads, book categories. */
public class BrowseTest extends AppTestBase {

	FragmentMainActivity main;

	@Before
	public void openHome() {
		server.reset();
		agreed();
		main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
	}

	/** Taps the home grid's category at pos (first page) and returns the fragment it opens under tag. */
	Fragment tapCategory(int pos, String tag) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		waitFor("category pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
		AdapterView<?> grid = (AdapterView<?>) pager.getChildAt(0);
		grid.performItemClick(null, pos, 0);
		return shown(tag);
	}

	Fragment shown(String tag) {
		Supplier<Fragment> f = () -> main.getSupportFragmentManager().findFragmentByTag(tag);
		waitFor(tag, () -> f.get() != null && f.get().isVisible());
		return f.get();
	}

	static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.content_layout)).getRefreshableView();
	}

	/** A finger drag from y0 to y1 over the view (x fixed). */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static void pullDown(Fragment f) {
		drag(f.getView().findViewById(R.id.content_layout), 100, 50, 100, 500);
	}

	@Test
	public void subCategoriesListChildrenPullAppendsNextPageAndOpenDeeperLevels() {
		Fragment cay = tapCategory(1, "OnLineMediaCayFragment"); // 国学启蒙: 25 children
		ListView lv = list(cay);
		assertEquals(25, lv.getAdapter().getCount() - 2); // less the pull header and footer rows
		pullDown(cay); // parentId=2, start=20: the last 5 children again
		waitFor("next page appended", () -> lv.getAdapter().getCount() - 2 == 30);
		lv.performItemClick(null, 1, 0); // 国学第1册 has children: another sub-category screen
		Fragment deeper = shown("OnLineMediaCayFragment");
		assertTrue(deeper != cay && cay.isHidden());
		assertEquals(3, list(deeper).getAdapter().getCount() - 2);
		deeper.getView().findViewById(R.id.title_left_btn).performClick(); // back
		waitFor("first level again", () -> cay.isVisible() && !deeper.isAdded());
		lv.performItemClick(null, 1 + 6, 0); // 国学第7册 is a leaf: its article list
		assertTrue(shown("OnLineMediaListFragment").isVisible() && cay.isHidden());
	}

	Fragment openArticles() {
		Fragment f = tapCategory(0, "OnLineMediaListFragment"); // 儿歌童谣: a leaf with 25 articles
		waitFor("first page", () -> list(f).getAdapter() != null && list(f).getAdapter().getCount() == 22);
		return f;
	}

	@Test
	public void articleListPagesOfTwentyCachesTheFirstAndOpensTheReader() {
		Fragment f = openArticles();
		assertTrue(SPUtil.getString("NEWS_BY_CAYID_1").contains("小星星"));
		assertFalse(SPUtil.getString("NEWS_BY_CAYID_1").contains("鲁冰花"));
		pullDown(f);
		waitFor("second page", () -> list(f).getAdapter().getCount() == 27);
		list(f).performItemClick(null, 2, 0);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(OnLineMediaActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("currPos", -1));
		assertEquals(25, ((java.util.List<?>) it.getBundleExtra("data").getSerializable("medias")).size());
	}

	@Test
	public void readerLoadsTheArticleAndLongSwipesMoveWrapping() {
		list(openArticles()).performItemClick(null, 1, 0);
		OnLineMediaActivity reader = Robolectric.buildActivity(OnLineMediaActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Supplier<String> url = () -> shadowOf(reader.webview).getLastLoadedUrl();
		waitFor("first article", () -> url.get() != null && url.get().contains("viewNews.action?id=1001&t="));
		assertEquals(reader.webview.getLayout(), reader.viewFlipper.getCurrentView());
		int w = com.util.CommUtil.getWindowWidth(reader);
		drag(reader.webview, w * 0.1f, 100, w * 0.5f, 100); // too short: stays
		advance(100);
		assertTrue(url.get().contains("id=1001&"));
		drag(reader.webview, 1, 100, w - 1, 100); // right: the previous one, wrapping to the last
		waitFor("last article", () -> url.get().contains("id=1020&"));
		drag(reader.webview, w - 1, 100, 1, 100); // left: the next one, wrapping to the first
		waitFor("first again", () -> url.get().contains("id=1001&"));
	}
}
