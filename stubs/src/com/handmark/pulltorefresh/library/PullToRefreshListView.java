/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView (not served by any registry): a
 * PullToRefreshBase around a ListView. The pull-down indicator is the ListView's one header row (so
 * list positions start at 1, as the app's `position-1` expects) and the pull-up indicator its footer
 * row; both are 0px high until pulled and are not clickable.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.addHeaderView(getStartIndicator(), null, false);
		listView.addFooterView(getEndIndicator(), null, false);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// The 0px header row may sit just above the top edge (a ListView laid out around its first
		// selectable row starts at row 1): the list is at its top while row 0 or 1 starts inside it.
		ListView listView = getRefreshableView();
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() <= 1
				&& listView.getChildAt(0).getTop() >= listView.getListPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollList(1);
	}

	@Override
	protected void onEndIndicatorResized() {
		ListView listView = getRefreshableView();
		listView.setSelection(listView.getCount() - 1);
	}
}
