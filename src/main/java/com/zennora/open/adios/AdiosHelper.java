package com.zennora.open.adios;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 卸载监控模块用到的一些辅助方法
 *
 */
public class AdiosHelper {

    public static String getDeviceInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        if (Build.VERSION.SDK_INT < 26) {
            builder.append("\"aid\":\"");
            builder.append(SystemInfo.getAndroidId(context));
            builder.append("\"");
        } else {
            String mac = HardwareInfo.getMacAddress(context);
            if (!TextUtils.isEmpty(mac)) {
                builder.append("\"mac\":\"");
                builder.append(mac);
                builder.append("\"");
                builder.append(",");
            }
            builder.append("\"fp\":\"");
            builder.append(Build.FINGERPRINT);
            builder.append("\"");
        }
        builder.append("}");
        return builder.toString();
    }

    public static String buildReportUrl(Context context, String baseUrl, String channel, boolean isSelf, String packageName) {
        String params = buildParams(context, channel, isSelf, packageName);
        try {
            return baseUrl + "?s=" + URLEncoder.encode(
                    Base64.encodeToString(params.getBytes("utf-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            return baseUrl + "?e=D017A179";
        }
    }

    public static String buildParams(Context context, String channel, boolean isSelf, String packageName) {
        try {
            HashMap<String, String> params = new HashMap<>();
            if (isSelf) {
                params.put("channel", channel); // 渠道ID
            }
            params.put("pkg", isSelf ? context.getPackageName() : packageName); // 包名
            params.put("osver", Build.VERSION.SDK_INT + ""); // 操作系统版本号
            params.put("brand", Build.BRAND); // 手机牌子
            params.put("model", Build.MODEL); // 手机型号
            params.put("manu", Build.MANUFACTURER); // 手机制造商
            params.put("mac", HardwareInfo.getMacAddress(context)); // wifi mac地址
            params.put("screen", HardwareInfo.getScreenSize(context)); // 屏幕长边*短边
            params.put("fontscale", context.getResources().getConfiguration().fontScale + ""); // 字体的缩放因子
            if (isSelf) {
                // 应用相关
                params.put("vcode", SystemInfo.getVersionCode(context) + ""); // 应用版本号
                params.put("vname", SystemInfo.getVersionName(context) + ""); // 应用版本名称
            }
            
            // Android ID, API26+上不再上报
            if (Build.VERSION.SDK_INT < 26) {
                params.put("aid", SystemInfo.getAndroidId(context) + ""); // Android ID
            }

            String uid = UUID.randomUUID().toString();
            uid = uid.replace("-", "");
            params.put("uid", uid); // 随机UUID
            
            params.put("lang", Locale.getDefault().getLanguage()); // 系统语言
            if (isSelf) {
                params.put("name", context.getApplicationInfo()
                        .loadLabel(context.getPackageManager()).toString()); // 应用名称
            }
            params.put("sdfree", SystemInfo.formatSize(context, SystemInfo.getFreeDataSpace())); // 空闲的存储空间
            params.put("memfree", SystemInfo.formatSize(context, SystemInfo.getAvailMemory(context))); // 空闲的运行内存
            if (isSelf) {
                params.put("appsize", SystemInfo.formatSize(context, SystemInfo.getCacheSize(context))); // 应用消耗的空间
            }
            params.put("wkid", SystemInfo.getDhid(context)); // 设备dhid
            params.put("deviceinfo", getDeviceInfo(context)); // 设备信息
            JSONObject json = new JSONObject(params);
            return json.toString();
        } catch (Throwable e) {
            return "{}";
        }
    }


    // 打开网址：OPPO ROM上通过am命令，其他情况通过Intent
    public static void openUrl(Context context, String url) {
        if (RomDetector.isOppo()) {
            List<String> command = new ArrayList<>();

            command.add("am");
            command.add("start");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                command.add("--user");
                command.add("0");
            }
            command.add("-a");
            command.add("android.intent.action.VIEW");
            command.add("-d");
            command.add(url);

            String defaultBrowser = findBrowserPackage(context, url);
            if (!TextUtils.isEmpty(defaultBrowser)) {
                command.add(defaultBrowser);
            }
            try {
                Runtime.getRuntime().exec(command.toArray(new String[0]));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Throwable th) {
            }
            return;
        }

        // 隐式Intent
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String defPackage = findBrowserPackage(context, url);
        defPackage = findBrowserPackage(context, url);
        if (!TextUtils.isEmpty(defPackage)) {
            intent.setPackage(defPackage);
        }
        context.startActivity(intent);
    }

    public static boolean isSupportedDevice(Context context, int installUid) {
        if (!isNativeLibInstalled(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            return false;
        }

        if (RomDetector.isMiui()) {
            return false;
        }

        // 以下为一些黑名单，特殊处理，使用后台上报的方式的设备
        if ("HUAWEI".equals(Build.MANUFACTURER)
                && "PE-TL10".equals(Build.MODEL)) {
            return false;
        }

        if (RomDetector.isOppo() && "OPPO".equals(Build.MANUFACTURER)
                && "R8007".equals(Build.MODEL)
                && "MSM8226".equals(Build.BOARD)) {
            return false;
        }

        if ("CMDC".equals(Build.MANUFACTURER)
                && "M623C".equals(Build.MODEL)
                && "msm8916".equals(Build.BOARD)) {
            return false;
        }
        return true;
    }

    public static String findBrowserPackage(Context context, String url) {
        // 隐式Intent
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resInfo : list) {
            if (resInfo.activityInfo == null)
                continue;
            String packageName = resInfo.activityInfo.packageName;
            // 排除以下几个应用
            if (!TextUtils.isEmpty(packageName)
                    && !packageName.equals("com.snda.wifilocating")
                    && !packageName.equals("com.zenmen.palmchat")
                    && !packageName.equals("com.mobikeeper.sjgj")
            ) {
                return packageName;
            }
        }
        return null;
    }

    static boolean isNativeLibInstalled(Context context) {
        String libPath = getLibPath(context);
        File libFile = new File(libPath);
        return libFile.exists();
    }

    static String getLibPath(Context context) {
        String packageName = context.getPackageName();
        return Environment.getDataDirectory() + "/data/" + packageName
                + "/lib/" + "libadios.so";
    }
}
