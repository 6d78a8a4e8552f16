/*
 * Stand-in for the keep-alive SDK com.zenmen.seckl, which can't be had: it holds the app context
 * that the keep-alive configuration is built with.
 */
package com.zenmen.seckl;

import android.content.Context;

public class KeepAliveHelper {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
