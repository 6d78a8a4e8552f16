/*
 * Collects device identifiers for the SDK: a MAC address, the screen resolution and an IMEI, each
 * cached in a static field. getMac chooses a source by API level, trying network interfaces, then
 * sysfs files on API 23, then WifiManager, and caches only non-empty results. The resolution and
 * IMEI caches treat an empty value as missing, so a failed lookup is retried on the next call.
 */
package com.zennora.openapi.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Locale;

/**
 * 设备信息工具类，为 Android 依赖的组件提供设备基本信息。
 */
public class DeviceUtils {

    //========== Mac 地址区 start ==========

    private static String cachedMac;

    /**
     * 获取 Mac 地址。
     * <p>
     * enableQueryWifiManager 为 false 时，忽略从 WifiManager 获取地址的逻辑。
     */
    public static String getMac(Context context, boolean enableQueryWifiManager) {
        // A null or blank cache triggers a fresh lookup; otherwise the cached value is returned
        // without asking the system.
        if (cachedMac == null || TextUtils.isEmpty(cachedMac.trim())) {
            // 6.0 以下用 WifiManager，6.0 及以上先读网络接口
            if (Build.VERSION.SDK_INT < 23) {
                String mac = getMacFromWifiManager(context, enableQueryWifiManager);
                if (!TextUtils.isEmpty(mac)) {
                    cachedMac = mac;
                }
            } else {
                String macAddress = getMacFromNetworkInterface();
                if (!TextUtils.isEmpty(macAddress)) {
                    cachedMac = macAddress;
                } else  if (Build.VERSION.SDK_INT == 23) {
                    macAddress = getMacFromSysFile();
                    if (!TextUtils.isEmpty(macAddress)) {
                        cachedMac = macAddress;
                    } else {
                        // WifiManager results on these fallback paths are returned but not cached,
                        // so each later call repeats the whole lookup.
                        return getMacFromWifiManager(context, enableQueryWifiManager);
                    }
                }else {
                    return getMacFromWifiManager(context, enableQueryWifiManager);
                }
            }
        }
        return cachedMac;
    }

    /**
     * 调取 getMac，允许从 WifiManager 获取
     */
    public static String getMac(Context context) {
        return getMac(context, true);

    }


    private static String getMacFromNetworkInterface() {
        String mac = "";
        try {
            // wlan0 is preferred and eth0 is the fallback; no interface or no hardware address
            // gives null, while an exception leaves the empty string.
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("eth0");
            }
            if (networkInterface == null) {
                return null;
            }
            byte[] macBytes = networkInterface.getHardwareAddress();
            if (macBytes == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder(18);
            for (byte b : macBytes) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte is printed as two lower-case hex digits joined by colons, so six bytes
                // give a form like "aa:bb:cc:dd:ee:ff".
                sb.append(String.format("%02x", b));
            }
            mac = sb.toString();
            return mac.toLowerCase(Locale.getDefault());
        } catch (Throwable th) {
        }
        return mac;
    }

    private static String getMacFromWifiManager(Context context, boolean enableQueryWifiManager) {
        String mac = "";
        if (context == null || !enableQueryWifiManager) {
            return mac;
        }
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager
                    .getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
            if (mac == null || mac.length() <= 0
                    || mac.equals("02:00:00:00:00:00")) {
                return "";
            }
        } catch (Exception ex) {
        }
        return mac;
    }

    // 从系统文件中读取 Mac 地址
    private static String getMacFromSysFile() {
        try {
            // Paths are tried in order and the first that yields a line wins; an unreadable or
            // empty file gives null and the next path is tried.
            String[] paths = new String[]{
                    "/sys/class/net/wlan0/address",
                    "/sys/class/net/eth0/address",
                    "/sys/devices/virtual/net/wlan0/address",
            };
            for (String path : paths) {
                String result = readFirstLine(path);
                if (result != null) {
                    return result;
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String readFirstLine(String path) {
        String result = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader, 1024);
            result = bufferedReader.readLine();
        } catch (Throwable e) {
        } finally {
            // Each close is wrapped separately because either reader may be null when opening the
            // file failed; the resulting exception is ignored.
            try {
                fileReader.close();
            } catch (Throwable e) {
            }
            try {
                bufferedReader.close();
            } catch (Throwable e) {
            }
        }
        return result;

    }

    //========== Mac 地址区 end ==========

    //========== 屏幕分辨率 ==========
    private static String cachedScreenResolution;

    public static String getScreenResolution(Context ctx) {
        if (!TextUtils.isEmpty(cachedScreenResolution)) {
            return cachedScreenResolution;
        }

        try {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

            // The larger side always comes first, whatever the orientation, so a 1080 by 2340
            // screen gives "2340*1080" in both portrait and landscape.
            if (dm.widthPixels > dm.heightPixels) {
                cachedScreenResolution = Integer
                        .toString(dm.widthPixels) + "*"
                        + Integer.toString(dm.heightPixels);
            } else {
                cachedScreenResolution = Integer
                        .toString(dm.heightPixels) + "*"
                        + Integer.toString(dm.widthPixels);
            }
        } catch (Exception ex) {
            // An empty value is stored on failure, but the isEmpty check above treats it as
            // missing, so the next call tries again.
            cachedScreenResolution = "";
        }
        return cachedScreenResolution;
    }
    //========== 屏幕分辨率 end ==========

    //============ imei 获取区域 start ===================

    private static String cachedImei;

    /**
     * @deprecated 使用 IMEIUtil#getImei
     */
    @Deprecated
    public static String getIMEI(Context context) {
        // A null result from IMEIUtil is stored as an empty string; since blank counts as missing,
        // the lookup repeats on every call until a real value arrives.
        if (cachedImei == null || TextUtils.isEmpty(cachedImei.trim())) {
            String imei = IMEIUtil.getImei(context);
            cachedImei = imei == null ? "" : imei;
        }
        return cachedImei;
    }


}
