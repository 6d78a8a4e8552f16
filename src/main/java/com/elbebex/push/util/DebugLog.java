/*
 * Writes info lines to the Android log under one tag, but only while the push-debug config flag is
 * on. Each line carries the calling file, line and method.
 */
package com.elbebex.push.util;

import android.util.Log;

import java.util.Locale;

/**
 * WIFI推送调试日志输出类
 */
public final class DebugLog {
	private static final String pushTag = "PushLog";
	private static final String mainTagName = "Main";

    /**
     * 输出需要在调试模式下才能输出的非错误日志
     * @param message
     */
    public static final void logInfo(final String message) {
        if (PushConfig.isDebugEnabled()) {
            final String logStr = "[" + mainTagName + ":]" + buildLogMessage(message);
            Log.i(pushTag, logStr);
        }
    }

    private static final synchronized String buildLogMessage(String message) {
    	// Frame 0 is this method and frame 1 is logInfo, so index 2 is the code that called
    	// logInfo.
    	StackTraceElement caller = new java.lang.Throwable()
    			.fillInStackTrace().getStackTrace()[2];
        return String.format(Locale.getDefault(),"[%s,%d,%s] %s",
        		caller.getFileName(),caller.getLineNumber(),
        		caller.getMethodName(),message);
    }
}
