/*
 * Finds a view by id and casts it, unchecked, to the caller's type.
 */
package com.util;

import android.view.View;

/**
 * View工具类
 */
public class ViewUtil {
    public static <T extends View> T findView(View rootView, int resId) {
        View v = rootView.findViewById(resId);
        return (T) v;
    }
}
