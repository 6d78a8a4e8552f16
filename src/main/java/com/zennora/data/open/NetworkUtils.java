/*
 * Classifies the active connection and reports connectivity through ConnectivityManager.
 * getNetworkType maps the connection to a short tag: "x" for none or unknown, "2g", "3g" or "4g"
 * by mobile subtype, or "w" plus the Wi-Fi frequency when it can be read. The two boolean checks
 * return true whenever they cannot look: a null context, no ConnectivityManager, missing
 * ACCESS_NETWORK_STATE or a caught exception.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zennora.openapi.common.permission.PermissionUtils;

import java.util.List;

public final class NetworkUtils {
    /**
     * Every path that cannot classify the connection, including a caught exception, ends in "x".
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "x";
        } else {
            try {
                if (context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    return "x";
                }

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNet = cm.getActiveNetworkInfo();
                if (activeNet == null) {
                    return "x";
                } else if (activeNet.isConnected()) {
                    // Connected types other than Wi-Fi and mobile fall through to "x".
                    if (activeNet.getType() == ConnectivityManager.TYPE_WIFI) {
                        return getWifiFrequencyTag(context);
                    }

                    if (activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // Unlisted subtypes give "x".
                        switch (activeNet.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return "2g";
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return "3g";
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return "4g";
                            default:
                                return "x";
                        }
                    }
                }
            } catch (Throwable ignore) {
            }
        }

        return "x";
    }

    /**
     * Returns "w" followed by the frequency in MHz, for example "w2412". It returns plain "w" when
     * coarse location is not granted, the service is missing, no scan result matches or an error
     * is caught.
     */
    private static String getWifiFrequencyTag(Context context) {
        if (!PermissionUtils.checkCoarseLocationPermissionGranted(context)) {
            return "w";
        } else {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager == null) {
                return "w";
            } else {
                try {
                    WifiInfo wifiInfo = manager.getConnectionInfo();
                    String ssid;
                    // From API 21 the connection info carries the frequency directly; earlier
                    // levels look it up through the scan results.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return "w" + wifiInfo.getFrequency();
                    }

                    ssid = wifiInfo.getSSID();
                    // The first and last characters are stripped as the surrounding quotes, so
                    // "\"Home\"" becomes Home. A value of two characters or fewer has no name
                    // between them and skips the scan.
                    if (ssid != null && ssid.length() > 2) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                        List<ScanResult> results = manager.getScanResults();
                        // The first scan result with the same SSID sets the frequency, even when
                        // several access points share that name.
                        for (ScanResult result : results) {
                            if (result.SSID.equals(ssid)) {
                                return "w" + result.frequency;
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }

                return "w";
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null && context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    // A network that is still connecting also counts as available.
                    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                }
            } catch (Exception e) {
                ErrorLogger.e(e);
            }
        }

        // Reached when the check could not be made, and then the network is reported as available.
        return true;
    }

    public static boolean isNetworkConnecting(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null && context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                    // True only while connecting: connected-or-connecting but not yet connected.
                    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && !activeNetworkInfo.isConnected();
                }
            } catch (Exception e) {
                ErrorLogger.e(e);
            }
        }

        // As in isNetworkAvailable, any case where the check could not run reports true.
        return true;
    }
}
