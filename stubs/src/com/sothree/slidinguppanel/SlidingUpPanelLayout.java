/*
 * Stand-in for AndroidSlidingUpPanel 2.x (com.sothree.slidinguppanel, not served by any registry at
 * the API the app calls): only the members the app uses.
 * Exactly two children: child 0 is the main content, child 1 the panel (full height). Collapsed, the
 * top 60dp of the panel show as a bar at the bottom and the main content fills the space above it;
 * expanded, the panel covers the whole layout. A vertical drag on the panel's top 60dp moves it and
 * the release settles on the nearer state; a tap on the collapsed bar expands it. Touches on the
 * bar's own clickable children still reach them. No animation: collapse/expand take effect at once.
 * XML attributes (panelHeight, paralaxOffset, ...) are not read.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelExpanded(View panel);

		void onPanelCollapsed(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	private static final int DEFAULT_PANEL_HEIGHT_DP = 60;

	private static final int STATE_COLLAPSED = 0;
	private static final int STATE_EXPANDED = 1;
	private static final int STATE_DRAGGING = 2;

	/** Height of the collapsed bar; also how far the main content moves up (parallax) at full expansion. */
	private final int panelHeight;
	private final int touchSlop;

	private boolean slidingEnabled = true;
	private boolean dragViewTouchEvents = false;
	private PanelSlideListener panelSlideListener;

	private int state = STATE_COLLAPSED;
	/** 0 = collapsed, 1 = expanded. */
	private float slideOffset = 0f;

	private float downX, downY, lastY;
	private boolean touchInDragArea;
	private boolean dragging;

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** true: the clickable children of the bar get their touches; false: the bar is one drag/tap handle. */
	public void setEnableDragViewTouchEvents(boolean enabled) {
		dragViewTouchEvents = enabled;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		panelSlideListener = listener;
	}

	/** How far (px, negative = up) the main content is moved; 0 while collapsed. */
	public int getCurrentParalaxOffset() {
		return -(int) (panelHeight * Math.max(slideOffset, 0f));
	}

	public boolean isPanelExpanded() {
		return state == STATE_EXPANDED;
	}

	/** No anchor point is set, so the panel is never anchored. */
	public boolean isPanelAnchored() {
		return false;
	}

	public void collapsePanel() {
		if (state == STATE_COLLAPSED)
			return;
		setSlideOffset(0f);
		setState(STATE_COLLAPSED);
	}

	private void expandPanel() {
		if (state == STATE_EXPANDED)
			return;
		setSlideOffset(1f);
		setState(STATE_EXPANDED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() != 2)
			throw new IllegalStateException("SlidingUpPanelLayout needs exactly two children");
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		getChildAt(0).measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
		getChildAt(1).measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View main = getChildAt(0);
		View panel = getChildAt(1);
		main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
		main.setTranslationY(getCurrentParalaxOffset());
		int top = panelTop(b - t);
		panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || getChildCount() != 2)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return touchInDragArea && !dragViewTouchEvents;
		case MotionEvent.ACTION_MOVE:
			return dragging || (touchInDragArea && startDragIfNeeded(ev));
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || getChildCount() != 2)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return touchInDragArea;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !(touchInDragArea && startDragIfNeeded(ev)))
				return true;
			movePanel(ev.getY() - lastY);
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				settle();
			} else if (touchInDragArea && state == STATE_COLLAPSED
					&& Math.abs(ev.getX() - downX) <= touchSlop) {
				expandPanel();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				settle();
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = lastY = ev.getY();
		dragging = false;
		// The drag area is the panel's top strip: the bar while collapsed, the title while expanded.
		int top = getChildAt(1).getTop();
		touchInDragArea = downY >= top && downY < top + panelHeight;
	}

	private boolean startDragIfNeeded(MotionEvent ev) {
		float dy = ev.getY() - downY;
		float dx = ev.getX() - downX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx))
			return false;
		dragging = true;
		lastY = ev.getY();
		state = STATE_DRAGGING;
		getChildAt(0).setVisibility(View.VISIBLE);
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	private void movePanel(float dy) {
		int range = getHeight() - panelHeight;
		if (range <= 0)
			return;
		float top = Math.max(0f, Math.min(range, range * (1f - slideOffset) + dy));
		setSlideOffset(1f - top / range);
	}

	private void settle() {
		dragging = false;
		if (slideOffset >= 0.5f)
			expandPanel();
		else
			collapsePanel();
	}

	private int panelTop(int height) {
		return Math.round(Math.max(0, height - panelHeight) * (1f - slideOffset));
	}

	/** Moves the panel (and the main content's parallax) to the offset and reports the slide. */
	private void setSlideOffset(float offset) {
		slideOffset = offset;
		View panel = getChildAt(1);
		if (panel == null)
			return;
		panel.offsetTopAndBottom(panelTop(getHeight()) - panel.getTop());
		getChildAt(0).setTranslationY(getCurrentParalaxOffset());
		invalidate();
		if (panelSlideListener != null)
			panelSlideListener.onPanelSlide(panel, offset);
	}

	private void setState(int newState) {
		state = newState;
		View panel = getChildAt(1);
		if (panel == null)
			return;
		// Expanded, the panel covers the main content; hiding it keeps touches from falling through.
		getChildAt(0).setVisibility(newState == STATE_EXPANDED ? View.INVISIBLE : View.VISIBLE);
		if (panelSlideListener == null)
			return;
		if (newState == STATE_EXPANDED)
			panelSlideListener.onPanelExpanded(panel);
		else if (newState == STATE_COLLAPSED)
			panelSlideListener.onPanelCollapsed(panel);
	}
}
