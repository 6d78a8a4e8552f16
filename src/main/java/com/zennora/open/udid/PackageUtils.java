/*
 * Answers questions about the running app through Android's activity and package managers, and
 * keeps the answers in static caches for the life of the process. isMainProcess checks whether the
 * current pid belongs to a running process named exactly after the package. loadPackageInfo backs
 * getPackageName and getFirstInstallTime, which return "" or 0 when the lookup fails.
 * queryProviders lists installed content providers whose class is WKUdidContentProvider. From
 * KitKat on it uses an intent query; before that it scans all providers.
 */
package com.zennora.open.udid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Package相关的工具方法
 */
public final class PackageUtils {
    /**
     * -1 means not yet known and 1 means main process. A negative answer is never stored, so it is
     * recomputed on each call.
     */
    private static int mainProcessFlag = -1;

    /**
     * 是否主进程
     */
    public static boolean isMainProcess(Context context) {
        if (mainProcessFlag != -1) {
            return mainProcessFlag == 1;
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null or empty process list counts as "not the main process" and is not cached.
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes == null || processes.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            boolean isMainProcess = (process.pid == pid);
            // The main process is named exactly after the package; processes declared with
            // android:process carry a different name, such as one with a ":remote" suffix.
            boolean isSameProcessName = (context.getPackageName().equals(process.processName));
            if (isMainProcess && isSameProcessName) {
                mainProcessFlag = 1;
                return true;
            }
        }
        return false;
    }

    /**
     * PackageInfo缓存
     */
    private static PackageInfo cachedPackageInfo;

    /**
     * 获取本APP的PackageInfo
     */
    private static PackageInfo loadPackageInfo(Context context) {
        // A failed lookup is logged and leaves the cache null, so the next call queries again.
        if (cachedPackageInfo != null) {
            return cachedPackageInfo;
        }
        try {
            PackageManager pm = context.getPackageManager();
            cachedPackageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.BROADCAST.error(e);
        }
        return cachedPackageInfo;
    }

    /**
     * 获取PackageName
     */
    public static String getPackageName(Context context) {
        PackageInfo packageInfo = loadPackageInfo(context);
        return packageInfo != null ? packageInfo.packageName : "";
    }

    /**
     * 获取本APP首次安装时间
     */
    public static long getFirstInstallTime(Context context) {
        PackageInfo packageInfo = loadPackageInfo(context);
        return packageInfo != null ? packageInfo.firstInstallTime : 0;
    }


    /**
     * Set once by queryProviders, even to an empty list after a failure, and never refreshed.
     */
    private static List<ProviderInfo> cachedProviders;

    /**
     * 获取已注册的WKUdidContentProvider的ProviderInfo列表
     */
    public static synchronized List<ProviderInfo> queryProviders(Context context) {
        if (cachedProviders != null) {
            return cachedProviders;
        }
        List<ProviderInfo> results = new ArrayList<ProviderInfo>();
        try {
            PackageManager pm = context.getPackageManager();
            // queryIntentContentProviders needs API 19. It finds providers whose intent filter has
            // this action, and GET_META_DATA fills in their meta-data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction("com.zennora.open.udid.QUERY");
                List<ResolveInfo> infoList = pm.queryIntentContentProviders(intent, PackageManager.GET_META_DATA);
                for (ResolveInfo info : infoList) {
                    ProviderInfo pi = info.providerInfo;
                    if (isWkProvider(pi)) {
                        results.add(pi);
                    }
                }
            } else {
                // A null process name returns every provider and the uid is then ignored; the
                // class-name check below picks out matches.
                List<ProviderInfo> infos = pm.queryContentProviders(null, 0, PackageManager.GET_META_DATA);
                for (ProviderInfo pi : infos) {
                    if (isWkProvider(pi)) {
                        results.add(pi);
                    }
                }
            }
        } catch (Exception e) {
            Logger.BROADCAST.error(e);
        }
        cachedProviders = results;
        return results;
    }

    /**
     * Matches by class name alone, so the same provider class in any package counts; null entries
     * are skipped.
     */
    private static boolean isWkProvider(ProviderInfo pi) {
        return pi != null && WKUdidContentProvider.class.getName().equals(pi.name);
    }
}
