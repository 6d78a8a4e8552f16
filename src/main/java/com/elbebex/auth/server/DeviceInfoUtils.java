package com.elbebex.auth.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elbebex.auth.util.DeviceUtils;

/**
 * The device facts the H5 sign-in page asks for through its bridge.
 */
public final class DeviceInfoUtils {

    public static int getVersionCode(Context context) {
        return DeviceUtils.getAppVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return DeviceUtils.getAppVersionName(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getImei(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context);
    }

    /** "w" on Wi-Fi, "g" on mobile data, "" without a network. */
    public static String getNetMode(Context context) {
        // Any failure, such as a missing service, returns "" as if there were no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Every connected type other than Wi-Fi, Ethernet included, reports "g".
                return info.getType() == ConnectivityManager.TYPE_WIFI ? "w" : "g";
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing service or permission, gives "".
            return tm.getSimOperator();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        try {
            // Only an exception gives ""; the lookup itself can return null.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return "";
    }
}
