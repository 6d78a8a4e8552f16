package com.elbebex.auth.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.zennora.openapi.common.log.WkLog;

import java.lang.reflect.Method;

public final class AuthIntentUtils {

    /**
     * Any exception from launching, such as no activity matching the intent, is logged and
     * dropped, so callers cannot tell whether the start worked.
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            WkLog.e(e);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns 0 when the platform defines no status_bar_height dimension.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Calls a boolean WebSettings setter by name, for setters not every platform version has. */
    public static void invokeWebSettingMethod(WebSettings settings, String name, boolean value) throws Exception {
        // Throws NoSuchMethodException when this WebSettings class has no public setter of that
        // name taking a boolean.
        Method method = settings.getClass().getMethod(name, boolean.class);
        method.invoke(settings, value);
    }
}
