package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper usable from layouts; pages are switched with showNext/showPrevious and the in/out
 * animations the callers set.
 */
public class GabrielleViewFlipper extends ViewFlipper {

	public GabrielleViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
