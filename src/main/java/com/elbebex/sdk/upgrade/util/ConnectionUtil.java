package com.elbebex.sdk.upgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectionUtil {

    /**
     * 当前是否使用移动数据网络
     */
    public static boolean isMobileNetwork(Context context) {
        // False when offline or when the service is unavailable. Only TYPE_MOBILE counts, so Wi-Fi
        // and other types give false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
