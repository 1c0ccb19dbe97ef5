/*
 * Static file helpers: recursive delete, reading and writing whole UTF-8 text files, and zip
 * extraction. unZipFile reports to the caller through a Handler using three message codes. Each
 * extracted entry can produce a progress message, and exactly one completion or failure message
 * follows. Because of these messages, unZipFile is meant to run off the main thread while the
 * handler's thread shows the progress.
 */
package com.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件读写、删除、解压
 */
public class FileUtil {

	/** 解压进度，obj为进度文字 */
	private final static int UNZIP_PROGRESS = -11;
	/** 解压完成 */
	private final static int UNZIP_DONE = -12;
	/** 解压失败 */
	private final static int UNZIP_FAIL = -5;

	/**
	 * 删除文件，目录则连同其中所有内容一起删除
	 */
	public static void deleteAllFilesOfDir(File path) {
		// Null or missing paths are ignored, so deleting twice is harmless.
		if (path == null || !path.exists()) {
			return;
		}
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteAllFilesOfDir(f);
				}
			}
		}
		// The directory's contents go first because a directory must be empty to be deleted.
		// Failures are not reported.
		path.delete();
	}

	/**
	 * 以UTF-8读取整个文件
	 */
	public static String readText(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The bytes are decoded only after the whole file is read, so a multi-byte character
			// split across two buffer reads stays intact.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 以UTF-8写入文件，覆盖原内容
	 */
	public static void writeText(String path, String text) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 把zip包解压到destDir。条目路径是否越界由调用方先行检查。
	 * 解压中发送 -11(obj为进度文字，如"45%")，完成发送 -12，失败发送 -5。
	 */
	public static void unZipFile(String zipPath, String destDir, Handler handler) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			// The loop body only runs when there is at least one entry, so total is never zero in
			// the percent division below.
			int total = zipFile.size();
			int done = 0;
			int lastPercent = -1;
			byte[] buffer = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					File parent = target.getParentFile();
					// Archives may omit directory entries, so the parent folders of each file are
					// created here.
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					try {
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
						out.close();
					}
				}
				done++;
				// 进度变化时才通知
				int percent = done * 100 / total;
				if (percent != lastPercent) {
					lastPercent = percent;
					handler.obtainMessage(UNZIP_PROGRESS, percent + "%").sendToTarget();
				}
			}
			handler.sendEmptyMessage(UNZIP_DONE);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(UNZIP_FAIL);
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
