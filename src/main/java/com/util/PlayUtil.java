/*
 * Static checks used around playback: whether the build is the free edition, whether a key or file
 * name marks trial content, and reading a media file's embedded cover. The free and trial checks
 * compare against values held in AppConfig.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.comm.AppConfig;

/**
 * 播放相关判断：免费版、试听文件、试听密码、内嵌封面
 */
public class PlayUtil {

	/**
	 * 是否免费版
	 */
	public static boolean isFreeApp() {
		return AppConfig.IS_FREE == AppConfig.YES;
	}

	/**
	 * 是否试听密码：MediaPlayService.getKeyByName 给试听文件用的密钥
	 */
	public static boolean isTestPass(String pass) {
		return "TEST_FILE_PASS_PLACEHOLDER".equals(pass);
	}

	/**
	 * 文件名(或路径)是否包含 AppConfig.FULL_FILE_NAME_LIKE 中的任一关键字(逗号分隔)
	 */
	public static boolean isTestFile(String name) {
		if (CommUtil.isEmpty(name)) {
			return false;
		}
		for (String keyword : AppConfig.FULL_FILE_NAME_LIKE.split(",")) {
			// Empty keywords, such as the one between two commas in "a,,b", are skipped. Every
			// name contains the empty string, so they would otherwise match everything.
			if (keyword.length() > 0 && name.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 读取媒体文件内嵌的封面图片，没有时返回null
	 */
	public static Bitmap createAlbumArt(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] art = retriever.getEmbeddedPicture();
			if (art != null) {
				return BitmapFactory.decodeByteArray(art, 0, art.length);
			}
			return null;
		} finally {
			try {
				// The retriever is released even when setDataSource throws, and any error from
				// release is ignored so the original result or exception wins.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
