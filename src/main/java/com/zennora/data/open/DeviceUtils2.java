/*
 * Static helpers that read device identity, cell location, process, app version and display values
 * from Android system services. Several keep results in static fields and look the value up again
 * while the cache is still empty or unset. Failures come back as empty strings or fixed sentinel
 * values instead of exceptions, and sentinels are never cached.
 */
package com.zennora.data.open;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

/**
 * 设备信息 工具类
 */
public final class DeviceUtils2 {
    private static int versionCodeCache = -1;
    private static String versionNameCache;
    private static String androidIdCache;
    private static String screenResolutionCache;
    private static int mainProcessState = -1;

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // A null, empty or whitespace-only cache triggers a fresh read. A failed read returns "-1"
        // without caching it, so the next call tries again.
        if (androidIdCache == null || TextUtils.isEmpty(androidIdCache.trim()))
            if (context == null)
                return null;
            else
                try {
                    androidIdCache = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Throwable th) {
                    ErrorLogger.w("can't read android id");
                    return "-1";
                }
        return androidIdCache;
    }

    /**
     * Gives an empty string when the operator is unknown or the service call fails, which includes
     * a null context.
     */
    public static String getNetworkOperator(Context context) {
        try {
            String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            return (TextUtils.isEmpty(networkOperator)) ? "" : networkOperator;
        } catch (Exception ignore) {
            return "";
        }
    }

    /**
     * Only a GsmCellLocation yields a value; any other location type, no location or a missing
     * permission all give "".
     */
    public static String getCellId(Context context) {
        try {
            CellLocation cellLocation = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
            if (cellLocation == null) {
                return "";
            } else {
                if (cellLocation instanceof GsmCellLocation) {
                    return String.valueOf(((GsmCellLocation) cellLocation).getCid());
                }
                return "";
            }
        } catch (SecurityException e) {
            return "";
        } catch (Exception ignore) {
            return "";
        }
    }

    /**
     * Same lookup as getCellId, returning the location area code instead of the cell ID.
     */
    public static String getCellLac(Context context) {
        try {
            CellLocation cellLocation = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
            if (cellLocation == null) {
                return "";
            } else {
                if (cellLocation instanceof GsmCellLocation) {
                    return String.valueOf(((GsmCellLocation) cellLocation).getLac());
                }
                return "";
            }
        } catch (SecurityException e) {
            return "";
        } catch (Exception ignore) {
            return "";
        }
    }

    /**
     * Only a positive answer is cached. When no running process matches both this pid and a name
     * equal to the package name, the scan repeats on the next call.
     */
    public static boolean isMainProcess(Context context) {
        if (mainProcessState != -1) {
            return mainProcessState == 1;
        }
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null && processes.size() != 0) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                boolean isSamePid = process.pid == pid;
                boolean isSameProcessName = context.getPackageName().equals(process.processName);
                if (isSamePid && isSameProcessName) {
                    mainProcessState = 1;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Caches only a value above zero. -1 means a null context, -998 an unknown package and -999
     * any other error, and none of these is cached.
     */
    public static int getVersionCode(Context context) {
        if (versionCodeCache > 0)
            return versionCodeCache;

        if (context == null)
            return -1;
        try {
            return versionCodeCache = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -998;
        } catch (Throwable e) {
            return -999;
        }
    }


    /**
     * Only a non-empty name is cached. An empty name is returned as is and looked up again next
     * time, and lookup errors give "err2" or "err".
     */
    public static String getVersionName(Context context) {
        if (versionNameCache == null || TextUtils.isEmpty(versionNameCache.trim()))
            if (context == null)
                return null;
            else
                try {
                    String vname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    if (!TextUtils.isEmpty(vname))
                        versionNameCache = vname;
                    return vname;
                } catch (PackageManager.NameNotFoundException e) {
                    return "err2";
                } catch (Throwable e) {
                    return "err";
                }
        return versionNameCache;
    }

    public static String getScreenResolution(Context context) {
        if (!TextUtils.isEmpty(screenResolutionCache))
            return screenResolutionCache;

        try {
            DisplayMetrics metrics = new DisplayMetrics();


            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics reports the full display size; below API 17 only getMetrics exists,
            // and it can leave out system decorations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }

            // The longer side always comes first, so a 1080 by 2340 screen gives "2340*1080" in
            // either orientation.
            if (metrics.widthPixels > metrics.heightPixels)
                screenResolutionCache = metrics.widthPixels + "*" + metrics.heightPixels;
            else
                screenResolutionCache = metrics.heightPixels + "*" + metrics.widthPixels;
            return screenResolutionCache;
        } catch (Exception ignore) {

        }
        // A failure returns "" without caching, so the next call retries.
        return "";
    }

}
