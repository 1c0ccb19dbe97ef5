/*
 * Static wrappers that read and write single values in the shared preferences supplied by
 * DefineApplication.getSP.
 */
package com.util;

import com.comm.DefineApplication;

/**
 * SharePreference工具类 
 */
public class SPUtil {
	/**
	 * SharePreference的名字
	 */
	public static final String SP_NAME = "TPYYY.JDDM.SP.NAME";

	public static void setString(String key, String v) {
		// Within one editor, removals run before puts, so remove then put simply overwrites the
		// key. commit writes synchronously on the calling thread.
		DefineApplication.getInstance().getSP().edit().remove(key)
				.putString(key, v).commit();
	}

	public static void setNumber(String key, long v) {
		DefineApplication.getInstance().getSP().edit().remove(key)
				.putLong(key, v).commit();
	}

	public static void setBoolean(String key, boolean v) {
		DefineApplication.getInstance().getSP().edit().remove(key)
				.putBoolean(key, v).commit();
	}

	public static String getString(String key) {
		return DefineApplication.getInstance().getSP().getString(key, null);
	}

	public static long getNumber(String key) {
		// Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing
		// value.
		return DefineApplication.getInstance().getSP().getLong(key, -1);
	}

	public static boolean getBoolean(String key) {
		return DefineApplication.getInstance().getSP().getBoolean(key, false);
	}

	public static void clearSP(String key) {
		DefineApplication.getInstance().getSP().edit().remove(key).commit();
	}

	public static void clearSP() {
	}
}
