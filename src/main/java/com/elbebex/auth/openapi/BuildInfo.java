package com.elbebex.auth.openapi;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.zennora.openapi.common.WKCommon;

final class BuildInfo {

    /** True when the host app is a debuggable build: the sign-in page then comes from the test host. */
    static boolean getDebuggable() {
        try {
            ApplicationInfo info = WKCommon.getInstance().getApplication().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The sign-in page address: the setting wk.auth.h5.url when given, else the given host. */
    static String getPageUrl(String host) {
        String url = System.getProperty("wk.auth.h5.url");
        return TextUtils.isEmpty(url) ? host : url;
    }
}
