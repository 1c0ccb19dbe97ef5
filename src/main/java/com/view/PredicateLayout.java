/*
 * Flows its visible children into rows. onMeasure runs the wrapping pass to size the layout, and
 * onLayout repeats the same wrapping rule to place each child. Because the two passes wrap
 * identically, the rows drawn match the measured height. GONE children are skipped in both passes
 * and take no space or spacing.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit in
 * the remaining width (hot search words).
 */
public class PredicateLayout extends ViewGroup {
	/**
	 * Gap between two children of a row and between two rows, in px (8dp).
	 */
	private int spacing;

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.5, 8dp is 12.5 + 0.5 = 13.0, which becomes 13
		// px.
		spacing = (int) (8 * density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Without a width limit everything goes into one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// measureChild uses this layout's specs minus its padding, so each child is sized
			// against the full row width.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The lineWidth > 0 test keeps a child that is wider than a row on a row of its own,
			// instead of starting an empty row before it.
			if (lineWidth > 0 && lineWidth + spacing + cw > maxLineWidth) {
				// 换行
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight + spacing;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		// The last row never triggers a wrap, so its width and height are added after the loop.
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;

		// resolveSize keeps the result within the parent's limit: the exact size for EXACTLY, and
		// at most the given size for AT_MOST.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right edge is relative to this view, since children are positioned in local
		// coordinates.
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int x = left;
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// This matches the measure rule. x already includes the previous spacing, so x + cw >
			// maxRight is the same test as lineWidth + spacing + cw > maxLineWidth. For example,
			// in a 300 px row with 12 px spacing and 100 px children, the third child would reach
			// 324 px and wraps.
			if (x > left && x + cw > maxRight) {
				x = left;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + spacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
