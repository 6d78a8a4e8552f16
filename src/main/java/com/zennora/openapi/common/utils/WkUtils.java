/*
 * Provides per-process cached lookups of the Android ID, the app's version code and version name,
 * plus a manifest meta-data reader and a main-process check. The caches are plain static fields
 * without synchronization. Only usable values are reused from them, so a failed or empty lookup
 * runs again on the next call. Failures come back as sentinel values rather than exceptions.
 */
package com.zennora.openapi.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.zennora.openapi.common.log.WkLog;

import java.util.List;

public class WkUtils {
    private static String androidIdCache = null;
    private static int versionCodeCache = -1;
    private static String versionNameCache = null;
    private static int mainProcessState = -1;

    public static String getAndroidId(Context ctx) {
        // A null or blank cached ID causes a fresh read, whose result is stored even when empty. A
        // read failure keeps the previous value.
        if (androidIdCache != null && !TextUtils.isEmpty(androidIdCache.trim())) {
            return androidIdCache;
        } else {
            if (ctx == null) {
                return null;
            }
            try {
                androidIdCache = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
            } catch (Throwable ignored) {
                WkLog.w("can't read android id");
            }
            return androidIdCache;
        }
    }

    public static int getVersionCode(Context ctx) {
        // Only a positive code is reused. Failures return -998 when the package is not found and
        // -999 for anything else, and neither value is cached.
        if (versionCodeCache > 0) {
            return versionCodeCache;
        } else {
            if (ctx == null) {
                return -1;
            }
            int result = -1;
            try {
                PackageManager pm = ctx.getPackageManager();
                result = pm.getPackageInfo(ctx.getPackageName(), 0).versionCode;
                versionCodeCache = result;
            } catch (PackageManager.NameNotFoundException e) {
                result = -998;
            } catch (Throwable e) {
                result = -999;
            }

            return result;
        }
    }

    public static String getVersionName(Context ctx) {
        if (versionNameCache != null && !TextUtils.isEmpty(versionNameCache.trim())) {
            return versionNameCache;
        } else {
            if (ctx == null) {
                return null;
            }
            String result = null;

            try {
                PackageManager pm = ctx.getPackageManager();
                result = pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
                // Only a non-empty name is cached. Failures return "err2" for a missing package
                // and "err" for anything else.
                if (!TextUtils.isEmpty(result)) {
                    versionNameCache = result;
                }
            } catch (PackageManager.NameNotFoundException e) {
                result = "err2";
            } catch (Throwable e) {
                result = "err";
            }

            return result;
        }
    }

    /**
     * Returns toString() of the manifest meta-data value for metaName, so an integer 5 becomes
     * "5". Returns null when the entry is absent or on any error, including a null context.
     */
    public static String getMetaDataValue(String metaName, Context context) {
        String metaVal = null;
        try {
            String pkgName = context.getPackageName();

            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

            if (null != ai && null != ai.metaData) {
                Object value = ai.metaData.get(metaName);

                if (null != value) {
                    String val = value.toString();
                    if (null != val) {
                        metaVal = val;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return metaVal;
    }

    public static boolean isMainProcess(Context ctx) {
        // Only a positive answer is cached. A negative one is computed again on each call.
        if (mainProcessState != -1) {
            return (mainProcessState == 1);
        }

        int pid = android.os.Process.myPid();

        ActivityManager mgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> infoList = mgr.getRunningAppProcesses();

        if (infoList == null || infoList.size() == 0) {
            return false;
        }

        // A match needs both this process's pid and a process name equal to the package name, so a
        // secondary process named like pkg:remote fails the name test.
        for (ActivityManager.RunningAppProcessInfo info : infoList) {
            boolean pidOk = (info.pid == pid);
            boolean pkgNameOk = ctx.getPackageName().equals(info.processName);
            if (pidOk && pkgNameOk) {
                mainProcessState = 1;
                return true;
            }
        }

        return false;
    }
}
