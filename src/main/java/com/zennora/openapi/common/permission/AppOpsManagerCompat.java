/*
 * Lets callers look up and record app ops at any API level. Below API 23 each method answers
 * without asking the system, giving a null op name or MODE_IGNORED. From API 23 on, each call is
 * passed to AppOpsManagerCompat23.
 */
package com.zennora.openapi.common.permission;

import android.content.Context;
import android.os.Build;

final class AppOpsManagerCompat {
    /**
     * These are the mode values that results are compared against; ContextCompat counts only
     * MODE_ALLOWED as a grant.
     */
    public static final int MODE_ALLOWED = 0;

    public static final int MODE_IGNORED = 1;
    
    public static String permissionToOp(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        return AppOpsManagerCompat23.permissionToOp(permission);
    }

    public static int noteOp(Context context, String op, int uid, String packageName) {
        if (Build.VERSION.SDK_INT < 23) {
            return MODE_IGNORED;
        }
        return AppOpsManagerCompat23.noteOp(context, op, uid, packageName);
    }

    public static int noteProxyOp(Context context, String op, String packageName) {
        if (Build.VERSION.SDK_INT < 23) {
            return MODE_IGNORED;
        }
        return AppOpsManagerCompat23.noteProxyOp(context, op, packageName);
    }
}
