/*
 * Process-wide uncaught-exception hook. register installs it once and remembers the previous
 * handler. On a crash it saves the current stamps through AgentStore and then passes the exception
 * on to that handler.
 */
package com.zennora.data.open;

import android.content.Context;
import android.os.SystemClock;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	Thread.UncaughtExceptionHandler defaultHandler;
	boolean registered = false;
	Context appContext;

	static CrashHandler getInstance() {
		return instance;
	}

	private CrashHandler() {
	}

	void register(Context context) {
		// The identity check also keeps it from wrapping itself, which would leave defaultHandler
		// pointing back here.
		if (!registered && Thread.getDefaultUncaughtExceptionHandler() != this) {
			this.appContext = context;
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
			registered = true;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			try {
				// The save is synchronous rather than async, since the process may end right after
				// the handler chain finishes.
				AgentStore.getInstance(appContext).saveCounters(System.currentTimeMillis(), SystemClock.elapsedRealtime());
			} catch (Throwable ignored) {
				// the crash still goes on to the previous handler
			}
			// 确保此异常调用链不会陷入自身无限循环
			if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
				// 调用真实的异常处理器，结束本次运行
				defaultHandler.uncaughtException(thread, ex);
			}
		} catch (Throwable t) {
		}
	}
}
