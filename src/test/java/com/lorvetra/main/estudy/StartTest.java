package com.lorvetra.main.estudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen (jobs A3, A4, A6). */
public class StartTest extends AppTestBase {

	@Test
	public void mainScreenShowsServerCategoriesInPagesOfSix() {
		agreed();
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		waitFor("two pages of categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.ydlayout)).getChildCount());
		assertTrue(SPUtil.getString("-1").contains("国学启蒙"));
		waitFor("dictionaries", () -> SPUtil.getString("60000019") != null && SPUtil.getString("60000018") != null);
	}
}
