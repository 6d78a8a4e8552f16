package com.zennora.openapi.common.permission;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * API 23 calls behind AppOpsManagerCompat.
 */
final class AppOpsManagerCompat23 {
    /**
     * Gives null for a permission that has no app op.
     */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteOp(Context context, String op, int uid, String packageName) {
        // getSystemService(Class) exists only from API 23, which is why these calls sit in this
        // class.
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        return appOps.noteOp(op, uid, packageName);
    }

    public static int noteProxyOp(Context context, String op, String packageName) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        return appOps.noteProxyOp(op, packageName);
    }
}
