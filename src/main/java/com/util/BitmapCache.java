/*
 * Keeps one process-wide map from drawable resource id to decoded Bitmap so that each resource is
 * decoded once. getInstance creates the single instance lazily. Every method synchronizes on that
 * instance, so threads share the map safely. getBitmap decodes on a miss, and also when the cached
 * bitmap has been recycled, and replaces the stale entry. addCacheBitmap stores a bitmap the
 * caller has already processed under the id.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片资源缓存：按资源id缓存解码后的Bitmap，同一资源只解码一次
 */
public class BitmapCache {

	private static BitmapCache instance = null;

	private Map<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	private BitmapCache() {
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * 取资源id对应的Bitmap，没有缓存(或已被回收)时从资源解码并缓存
	 */
	public synchronized Bitmap getBitmap(int resId, Context context) {
		Bitmap bitmap = cache.get(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			// A failed decode returns null and leaves the map untouched, so the next call for that
			// id tries to decode again.
			if (bitmap != null) {
				cache.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 资源id是否已有可用的缓存
	 */
	public synchronized boolean bitmapIsExist(int resId) {
		Bitmap bitmap = cache.get(resId);
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * 把已处理好的Bitmap(例如缩放后的)放入缓存
	 */
	public synchronized void addCacheBitmap(Bitmap bitmap, int resId) {
		if (bitmap != null) {
			cache.put(resId, bitmap);
		}
	}
}
