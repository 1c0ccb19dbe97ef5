/*
 * Drives a pull-to-refresh header through a small state machine. After the first layout, the
 * header's top margin is set to minus its height, which hides it. dispatchTouchEvent watches
 * gestures that start with the list at its top, then moves the header and switches between pull
 * and release states. On release, startRefreshing animates the header fully into view and runs the
 * listener on a new thread. finishRefreshing, posted to the main thread, stores the time and
 * animates the header away. updateHeaderView redraws the header texts only when the state actually
 * changed.
 */
package com.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvetra.main.estudy.R;
import com.util.SPUtil;

import java.text.MessageFormat;

/**
 * Vertical layout around a ListView with a pull-down header (view_pull_to_refresh). Pulling the
 * list down while it shows its first row reveals the header; releasing it once the header is fully
 * shown calls the listener's onRefresh on a background thread, and finishRefreshing hides the
 * header again and records the update time under the id given to setOnRefreshListener.
 */
public class RefreshableView extends LinearLayout {
	/**
	 * Header states: pulling without yet reaching the header height, pulled far enough to refresh
	 * on release, refreshing, and idle.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	/**
	 * Preference key prefix of the last update time, followed by the listener id.
	 */
	private static final String UPDATED_AT = "REFRESHABLE_VIEW_UPDATED_AT_";

	/**
	 * Used to bucket the elapsed time. A month is taken as 30 days and a year as 12 such months,
	 * or 360 days.
	 */
	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_MONTH = 30 * ONE_DAY;
	private static final long ONE_YEAR = 12 * ONE_MONTH;

	public interface PullToRefreshListener {
		/**
		 * Runs on a background thread; call finishRefreshing when done.
		 */
		void onRefresh();
	}

	private PullToRefreshListener mListener;
	/**
	 * The listener id used in the preference key. Before setOnRefreshListener is called, the key
	 * ends in -1.
	 */
	private int mId = -1;
	private View header;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView description;
	private TextView updateAt;
	private LinearLayout.LayoutParams headerLayoutParams;
	private ListView listView;
	private int hideHeaderHeight;
	/**
	 * Starting idle, with lastStatus equal to it, means the first updateHeaderView call only
	 * changes the texts after the state has actually changed.
	 */
	private int currentStatus = STATUS_REFRESH_FINISHED;
	private int lastStatus = currentStatus;
	private float yDown;
	private boolean pulling = false;
	private boolean loadOnce = false;
	private int touchSlop;
	private ValueAnimator headerAnimator;
	/**
	 * Lets finishRefreshing be called from the listener's background thread while all view changes
	 * still happen on the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Index 0 puts the header above the list that the layout file adds as a child.
		addView(header, 0);
		headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
		description.setText(R.string.pull_to_refresh);
	}

	/**
	 * @param listener called when a pull is released past the header height
	 * @param id       keeps the update time of different screens apart
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/**
	 * Ends the refresh: stores the update time and hides the header. May be called from any
	 * thread.
	 */
	public void finishRefreshing() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				currentStatus = STATUS_REFRESH_FINISHED;
				// The time is stored before updateHeaderView, so the header that is about to hide
				// reads the new time and shows the just-updated text.
				SPUtil.setNumber(UPDATED_AT + mId, System.currentTimeMillis());
				updateHeaderView();
				animateHeaderTo(hideHeaderHeight, null);
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header has a height only after its first layout pass, so hiding it and finding the
		// list waits until then and happens once.
		if (!loadOnce && header.getHeight() > 0) {
			loadOnce = true;
			hideHeaderHeight = -header.getHeight();
			// The first ListView child is used. Until one is found, touches pass straight through.
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof ListView) {
					listView = (ListView) getChildAt(i);
					break;
				}
			}
			setHeaderTop(hideHeaderHeight);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// During a refresh, or before a list or listener is set, gestures go to the children
		// unchanged.
		if (listView == null || mListener == null || currentStatus == STATUS_REFRESHING) {
			return super.dispatchTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because moving the header shifts this view's own
			// content, which would skew local Y values.
			yDown = event.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float rawY = event.getRawY();
			if (!pulling) {
				if (!isListAtTop()) {
					// The pull is measured from where the list reached its first row.
					yDown = rawY;
					break;
				}
				// Small downward movements under the touch slop stay with the list, so taps and
				// short scrolls work normally.
				if (rawY - yDown <= touchSlop) {
					break;
				}
				pulling = true;
				if (headerAnimator != null) {
					// A hide animation still running from an earlier release is stopped so that it
					// does not fight the finger.
					headerAnimator.cancel();
				}
				// The list stops handling this gesture (no click, no press state).
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// The header follows the finger at half speed.
			int top = (int) ((rawY - yDown) / 2) + hideHeaderHeight;
			if (top < hideHeaderHeight) {
				top = hideHeaderHeight;
			}
			setHeaderTop(top);
			currentStatus = top > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			updateHeaderView();
			// Move events are consumed while pulling, so the list does not scroll at the same
			// time.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A gesture that never became a pull falls through to super so the list handles it as
			// a normal tap or scroll.
			if (pulling) {
				pulling = false;
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					currentStatus = STATUS_REFRESH_FINISHED;
					updateHeaderView();
					animateHeaderTo(hideHeaderHeight, null);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isListAtTop() {
		// An empty list counts as at its top, so it can still be pulled to refresh.
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		// The first row must be fully down at the list's top padding. A first row scrolled partly
		// out of view does not count.
		return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
	}

	private void startRefreshing() {
		currentStatus = STATUS_REFRESHING;
		updateHeaderView();
		// The listener is captured when the header has fully appeared. It is not started if this
		// animation is cancelled.
		animateHeaderTo(0, new Runnable() {
			@Override
			public void run() {
				final PullToRefreshListener listener = mListener;
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRefresh();
						}
					}
				}).start();
			}
		});
	}

	/**
	 * The new animation starts from the current margin, so a hide that interrupts a show continues
	 * from where the header is.
	 */
	private void animateHeaderTo(int target, final Runnable end) {
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
		headerAnimator = ValueAnimator.ofInt(headerLayoutParams.topMargin, target);
		headerAnimator.setDuration(200);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderTop((Integer) animation.getAnimatedValue());
			}
		});
		if (end != null) {
			headerAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
				// Animator calls onAnimationEnd after onAnimationCancel as well, so this flag
				// stops a cancelled animation from running its end action.
				boolean canceled = false;

				@Override
				public void onAnimationCancel(android.animation.Animator animation) {
					canceled = true;
				}

				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					if (!canceled) {
						end.run();
					}
				}
			});
		}
		headerAnimator.start();
	}

	private void setHeaderTop(int top) {
		headerLayoutParams.topMargin = top;
		header.setLayoutParams(headerLayoutParams);
	}

	private void updateHeaderView() {
		// Move events arrive many times per second. Skipping unchanged states avoids restarting
		// the arrow animation and rereading preferences on each one.
		if (lastStatus == currentStatus) {
			return;
		}
		lastStatus = currentStatus;
		if (currentStatus == STATUS_PULL_TO_REFRESH) {
			description.setText(R.string.pull_to_refresh);
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrow.animate().rotation(0).setDuration(100);
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			description.setText(R.string.release_to_refresh);
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrow.animate().rotation(180).setDuration(100);
		} else if (currentStatus == STATUS_REFRESHING) {
			description.setText(R.string.refreshing);
			arrow.animate().cancel();
			arrow.setRotation(0);
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			description.setText(R.string.pull_to_refresh);
			arrow.setRotation(0);
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		refreshUpdatedAtValue();
	}

	/**
	 * Shows how long ago the last refresh of this id finished.
	 */
	private void refreshUpdatedAtValue() {
		long lastUpdateTime = SPUtil.getNumber(UPDATED_AT + mId);
		long timePassed = System.currentTimeMillis() - lastUpdateTime;
		String text;
		// -1 is taken to mean that no update time has been stored for this id.
		if (lastUpdateTime == -1) {
			text = getResources().getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			text = getResources().getString(R.string.time_error);
		} else if (timePassed < ONE_MINUTE) {
			text = getResources().getString(R.string.updated_just_now);
		} else {
			String value;
			// Integer division floors each bucket. For example, 7,500,000 ms is 2 hours and 5
			// minutes, and 7500000 / ONE_HOUR gives "2小时".
			if (timePassed < ONE_HOUR) {
				value = (timePassed / ONE_MINUTE) + "分钟";
			} else if (timePassed < ONE_DAY) {
				value = (timePassed / ONE_HOUR) + "小时";
			} else if (timePassed < ONE_MONTH) {
				value = (timePassed / ONE_DAY) + "天";
			} else if (timePassed < ONE_YEAR) {
				value = (timePassed / ONE_MONTH) + "个月";
			} else {
				value = (timePassed / ONE_YEAR) + "年";
			}
			// updated_at is a MessageFormat pattern: {0} = time passed.
			text = MessageFormat.format(getResources().getString(R.string.updated_at), value);
		}
		updateAt.setText(text);
	}
}
