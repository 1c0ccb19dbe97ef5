/*
 * Thin wrappers over android.util.Log. The one-argument methods log under the fixed tag, and the
 * two-argument methods log under the caller's tag. w and w_console write the same warning.
 */
package com.util;

import android.util.Log;

/**
 * 日志工具类，统一使用同一个TAG输出
 */
public class LogUtil {
	private final static String TAG = "estudy";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	/**
	 * 控制台调试输出
	 */
	public static void w_console(String msg) {
		Log.w(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
