/*
 * Logging helpers that run only in debug mode. Each message is tagged with the caller's source
 * file name and prefixed with the caller's method and line. Every public method returns at once
 * unless DEBUG, false by default, is true. Otherwise getMethodNames fills three shared static
 * fields that createLog then reads, so the two must run in that order.
 */
package com.brinerio.kitmodule.util;

import android.util.Log;

/**
 * <p>Description:JAVA日志输出工具类</p>
 */
public class LogUtils {

    public static boolean DEBUG;// 调试模式

    static String className;// 类名
    static String methodName;// 方法名
    static int lineNumber;// 行数

    private LogUtils() {}

    private static String createLog(String log) {

        StringBuffer buffer = new StringBuffer();
        buffer.append(methodName);
        buffer.append("(").append(className).append(":").append(lineNumber).append(")");
        buffer.append(log);
        return buffer.toString();
    }

    /**
     * Index 0 is the logging method that created the Throwable, so index 1 is the code that called
     * it.
     */
    private static void getMethodNames(StackTraceElement[] sElements){
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static void e(String message) {
        if (!DEBUG)
            return;

        getMethodNames(new Throwable().getStackTrace());
        Log.e(className, createLog(message));
    }

    public static void i(String message) {
        if (!DEBUG)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.i(className, createLog(message));
    }

    public static void d(String message) {
        if (!DEBUG)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.d(className, createLog(message));
    }

    public static void v(String message) {
        if (!DEBUG)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.v(className, createLog(message));
    }

    public static void w(String message) {
        if (!DEBUG)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.w(className, createLog(message));
    }

    public static void wtf(String message) {
        if (!DEBUG)
            return;
        getMethodNames(new Throwable().getStackTrace());
        Log.wtf(className, createLog(message));
    }
}
