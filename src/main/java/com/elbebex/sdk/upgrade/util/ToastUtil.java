package com.elbebex.sdk.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zennora.openapi.common.log.WkLog;

public final class ToastUtil {

    /**
     * Short duration only. The context must be able to show a toast at the moment of the call.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Launch failures, such as no matching activity, are logged and not thrown, so the caller gets
     * no sign the launch failed.
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            WkLog.e(e);
        }
    }
}
