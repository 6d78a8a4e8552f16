package com.zennora.openapi.common.log;

import android.util.Log;

/**
 * Log facade of the SDK modules. A message is written when its level is at least mLevel
 * (0 writes everything, 5 nothing); messages with arguments are String.format patterns.
 */
public class WkLog {
    private static final String TAG = "WkLog";
    private static final int DEBUG = 1;
    private static final int INFO = 2;
    private static final int WARN = 3;
    private static final int ERROR = 4;

    /**
     * Public and mutable: 5 silences all output and 0 lets debug through. The default WARN drops d
     * and i messages.
     */
    public static int mLevel = WARN;

    public static void d(String msg, Object... args) {
        if (mLevel <= DEBUG) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void i(String msg, Object... args) {
        if (mLevel <= INFO) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void w(String msg, Object... args) {
        if (mLevel <= WARN) {
            Log.w(TAG, format(msg, args));
        }
    }

    public static void e(String msg, Object... args) {
        if (mLevel <= ERROR) {
            Log.e(TAG, format(msg, args));
        }
    }

    public static void e(Throwable e) {
        if (mLevel <= ERROR) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }

    private static String format(String msg, Object... args) {
        // Without arguments the message is written as it is, so a stray % cannot throw. A null
        // message is written as "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (Throwable t) {
            return msg;
        }
    }
}
