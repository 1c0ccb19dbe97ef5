/*
 * A process-wide uncaught exception handler, kept as a lazily created singleton. init installs it
 * as the default handler and keeps whatever handler was there before. Each uncaught throwable is
 * logged with its thread name and stack trace. It is then passed on to the earlier handler, so
 * that handler's normal behaviour still runs.
 */
package com.comm;

import android.content.Context;
import android.util.Log;

import com.util.LogUtil;

/**
 * 全局未捕获异常处理：记录异常堆栈后交给原来的默认处理器
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static ExceptionHandler instance = null;

	/** 安装前的默认处理器 */
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	private ExceptionHandler() {
	}

	/**
	 * Synchronized, so two threads calling at once cannot create two instances.
	 */
	public static synchronized ExceptionHandler getInstance() {
		if (instance == null) {
			instance = new ExceptionHandler();
		}
		return instance;
	}

	/**
	 * 记住原来的默认处理器并把自己设为默认处理器。重复调用不会把自己当成原处理器。
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e("ExceptionHandler", "线程" + thread.getName() + "未捕获异常:\n" + Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
