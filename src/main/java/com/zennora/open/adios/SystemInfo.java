package com.zennora.open.adios;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

class SystemInfo {
    static public long getFreeDataSpace() {
        File path = Environment.getDataDirectory();
        return path.getFreeSpace();
    }

    static public long getFileSize(File f) {
        long size = 0;
        if (f == null || !f.exists()) {
            return size;
        }
        if (!f.isDirectory()) { // 非目录，直接返回文件大小
            return f.length();
        }
        // 获取文件大小
        List<File> fileList = new LinkedList<File>();
        fileList.add(f);
        while (!fileList.isEmpty()) {
            File fd = fileList.remove(0);
            if (!fd.exists()) {
                continue;
            }
            File[] listFiles = fd.listFiles();
            if (null == listFiles || listFiles.length == 0) {
                continue;
            }
            for (File file : listFiles) {
                size += file.length();
                if (file.isDirectory()) {
                    fileList.add(file);
                }
            }
        }
        return size;
    }

    private static String androidId;

    public static String getAndroidId(Context context) {
        if ((null != androidId) && (!TextUtils.isEmpty(androidId.trim()))) {
            return androidId;
        }
        try {
            if (null == context) {
                return null;
            }
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable e) {
            // ignore
        }
        return androidId;
    }

    public static String formatSize(Context context, long fsize) {
        return Formatter.formatFileSize(context, fsize);
    }

    private static int versionCodeCache = -1;

    public static int getVersionCode(Context context) {
        if (versionCodeCache > 0) {
            return versionCodeCache;
        }
        if (null == context) {
            return -1;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCodeCache = packageInfo.versionCode;
            return versionCodeCache;
        } catch (PackageManager.NameNotFoundException e) {
            return -998;
        } catch (Throwable th) {
            // ignore
            return -999;
        }
    }

    private static String versionNameCache;

    public static String getVersionName(Context context) {
        if ((null != versionNameCache) && (!TextUtils.isEmpty(versionNameCache.trim()))) {
            return versionNameCache;
        }
        if (null == context) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                versionNameCache = packageInfo.versionName;
            }
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "err2";
        } catch (Throwable e) {
            // ignore
            return "err";
        }
    }

    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static long getCacheSize(Context context) {
        File dir = context.getCacheDir();
        File parent = dir.getParentFile();
        return getFileSize(parent);
    }

    private static String dhidCache;
    
    public static String getDhid(Context context) {
        if ((null != dhidCache) && !TextUtils.isEmpty(dhidCache.trim())) {
            return dhidCache;
        }
        if (null == context) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("__wk_agent_dhid", 0);
        String result =  sp.getString("dhid", "");
        if (!TextUtils.isEmpty(result)) {
            dhidCache = result.substring(0, 32);
            return dhidCache;
        }
        return null;
    }
}
