/*
 * Ensures a directory exists, creating any missing parents, and reports whether it is there.
 */
package com.util;

import android.content.Context;

import java.io.File;

/**
 * 外存目录操作
 */
public class DocumentsUtils {

	/**
	 * 创建目录(含上级目录)
	 *
	 * @return 目录已存在或创建成功返回true
	 */
	public static boolean mkdirs(Context context, File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}
}
