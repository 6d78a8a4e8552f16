package com.elbebex.auth.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.zennora.openapi.common.WKCommon;

final class BuildInfo {

    /** True when the host app is a debuggable build: the sign-in page then comes from the test host. */
    static boolean getDebuggable() {
        // Any failure, e.g. no application set yet, counts as not debuggable.
        try {
            ApplicationInfo info = WKCommon.getInstance().getApplication().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The sign-in page address: the setting auth_h5_url (preferences wk_sdk_settings) when one is
     * stored, else the given host.
     */
    static String getPageUrl(Context context, String host) {
        // Mode 0 is MODE_PRIVATE. A stored empty string counts as no setting.
        String url = context.getSharedPreferences("wk_sdk_settings", 0).getString("auth_h5_url", "");
        return TextUtils.isEmpty(url) ? host : url;
    }
}
