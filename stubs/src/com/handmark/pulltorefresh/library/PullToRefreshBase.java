/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by any registry):
 * only the members the app uses. A vertical LinearLayout holding the refreshable view. A drag down
 * while that view is at its top, or up while it is at its bottom, pulls out an indicator; released
 * past 60dp it shows the refreshing state, calls the OnRefreshListener2 and stays so until
 * onRefreshComplete(). Both ends pull (the app's mode BOTH); XML ptr* attributes are not read.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Only the mode the app sets: pulls from both ends. */
	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0;
	private static final int START = 1;
	private static final int END = 2;
	/** Finger travel per pixel of indicator. */
	private static final float FRICTION = 2f;
	private static final int TRIGGER_HEIGHT_DP = 60;

	private final Indicator startIndicator;
	private final Indicator endIndicator;
	private final T refreshableView;
	private final int touchSlop;
	private final int triggerHeight;

	private OnRefreshListener2<T> onRefreshListener;
	/** Which end is being pulled / is refreshing (NONE, START, END). */
	private int pulling = NONE;
	private int refreshing = NONE;
	private float downX, downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerHeight = (int) (TRIGGER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		startIndicator = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新...");
		endIndicator = new Indicator(context, "上拉加载更多", "松开加载", "正在加载...");
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Called from the constructor: build the view and place the two indicators in it. */
	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** The end indicator grew; the subclass keeps it in sight. */
	protected abstract void onEndIndicatorResized();

	protected final View getStartIndicator() {
		return startIndicator;
	}

	protected final View getEndIndicator() {
		return endIndicator;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** BOTH, the only mode, is always on. */
	public final void setMode(Mode mode) {
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = NONE;
		startIndicator.reset();
		endIndicator.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing != NONE)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE)
				startPullIfNeeded(ev);
			break;
		}
		return pulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing != NONE)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE && !startPullIfNeeded(ev))
				return true;
			float distance = pulling == START ? ev.getY() - downY : downY - ev.getY();
			int height = (int) (Math.max(0f, distance) / FRICTION);
			if (pulling == START) {
				startIndicator.showPull(height, height >= triggerHeight);
			} else {
				endIndicator.showPull(height, height >= triggerHeight);
				onEndIndicatorResized();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != NONE)
				release();
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		pulling = NONE;
	}

	private boolean startPullIfNeeded(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX))
			return false;
		if (dy > 0 && isReadyForPullStart())
			pulling = START;
		else if (dy < 0 && isReadyForPullEnd())
			pulling = END;
		return pulling != NONE;
	}

	private void release() {
		int end = pulling;
		pulling = NONE;
		Indicator indicator = end == START ? startIndicator : endIndicator;
		if (indicator.pullHeight < triggerHeight || onRefreshListener == null) {
			indicator.reset();
			return;
		}
		refreshing = end;
		indicator.showRefreshing(triggerHeight);
		if (end == START) {
			onRefreshListener.onPullDownToRefresh(this);
		} else {
			onEndIndicatorResized();
			onRefreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * The pull indicator: a progress wheel and a label in a box whose height follows the pull. The
	 * outer frame wraps that box, so it measures to the pull height (0 when idle) in any parent.
	 */
	private static final class Indicator extends FrameLayout {
		private final LinearLayout box;
		private final ProgressBar progress;
		private final TextView label;
		private final String pullText, releaseText, refreshingText;
		int pullHeight = 0;

		Indicator(Context context, String pullText, String releaseText, String refreshingText) {
			super(context);
			this.pullText = pullText;
			this.releaseText = releaseText;
			this.refreshingText = refreshingText;
			box = new LinearLayout(context);
			box.setGravity(Gravity.CENTER);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progress.setVisibility(View.GONE);
			label = new TextView(context);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			label.setPadding(pad, 0, pad, 0);
			label.setText(pullText);
			box.addView(progress);
			box.addView(label);
			addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		}

		void showPull(int height, boolean releaseWillRefresh) {
			label.setText(releaseWillRefresh ? releaseText : pullText);
			setPullHeight(height);
		}

		void showRefreshing(int height) {
			progress.setVisibility(View.VISIBLE);
			label.setText(refreshingText);
			setPullHeight(height);
		}

		void reset() {
			progress.setVisibility(View.GONE);
			label.setText(pullText);
			setPullHeight(0);
		}

		private void setPullHeight(int height) {
			pullHeight = height;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
			lp.height = height;
			box.setLayoutParams(lp);
		}
	}
}
