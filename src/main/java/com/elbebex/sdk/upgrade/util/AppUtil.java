package com.elbebex.sdk.upgrade.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zennora.openapi.common.utils.WkUtils;

public final class AppUtil {

    public static int getVersionCode(Context context) {
        return WkUtils.getVersionCode(context);
    }

    /**
     * Returns null if the label lookup throws.
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            return null;
        }
    }
}
