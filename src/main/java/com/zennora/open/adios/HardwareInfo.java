package com.zennora.open.adios;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Locale;

class HardwareInfo {

    private static String macCache;

    @SuppressWarnings("null")
    private static String readMacFromInterface() {
        try {
            NetworkInterface nic = NetworkInterface.getByName("wlan0");
            if (nic == null) {
                nic = NetworkInterface.getByName("eth0");
            }
            if (nic == null) {
                return null;
            }
            byte[] mac = nic.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder m = new StringBuilder(18);
            for (byte b : mac) {
                if (m.length() > 0)
                    m.append(':');
                String hx = String.format("%02x", b);
                m.append(hx);
            }
            return m.toString().toLowerCase(Locale.getDefault());
        } catch (Throwable x) {
            // ignore
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        if ((null != macCache) && !TextUtils.isEmpty(macCache.trim())) {
            return macCache;
        }
        String mac = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = readMacFromInterface();
            if (TextUtils.isEmpty(mac)) {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
                    return getMacFromWifiManager(context);
                }
                mac = readMacFromFiles();
                if (TextUtils.isEmpty(mac)) {
                    return getMacFromWifiManager(context);
                }
            }
            macCache = mac;
            return mac;
        }
        macCache = getMacFromWifiManager(context);
        return macCache;
    }

    private static String readFirstLine(String fileName) {
        FileReader fr = null;
        BufferedReader br = null;
        String content = null;
        try {
            fr = new FileReader(fileName);
            br = new BufferedReader(fr, 1024);
            content = br.readLine();
        } catch (Throwable e) {
            // ignore
        } finally {
            try {
                if (null != fr) {
                    fr.close();
                }
            } catch (Throwable th) {
                // ignore
            }
            try {
                if (null != br) {
                    br.close();
                }
            } catch (Throwable th) {
                // ignore
            }
        }
        return content;
    }

    private static String readMacFromFiles() {
        try {
            String[] filePathes = new String[] { "/sys/class/net/wlan0/address",
                    "/sys/class/net/eth0/address",
                    "/sys/devices/virtual/net/wlan0/address" };
            for (int i = 0; i < filePathes.length; i++) {
                try {
                    String fileName = filePathes[i];
                    String content = readFirstLine(fileName);
                    if (null != content) {
                        return content;
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }

        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    private static String screenCache;

    public static String getScreenSize(Context context) {
        if (!TextUtils.isEmpty(screenCache)) {
            return screenCache;
        }
        String display = "";
        try {
            Resources resources = context.getResources();
            DisplayMetrics display_mertics = resources.getDisplayMetrics();
            if (display_mertics.widthPixels > display_mertics.heightPixels) {
                display += Integer.toString(display_mertics.widthPixels)
                        + "*"
                        + Integer.toString(display_mertics.heightPixels);
            } else {
                display += Integer.toString(display_mertics.heightPixels)
                        + "*"
                        + Integer.toString(display_mertics.widthPixels);
            }
        } catch (Exception exception) {
            return display;
        }
        screenCache = display;
        return display;
    }

    private static String getMacFromWifiManager(Context context) {
        String mac = "";
        if (null == context)
            return mac;
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
                mac = wifiInfo.getMacAddress();
            if (mac != null && mac.length() > 0
                    && !mac.equals("02:00:00:00:00:00"))
                return mac;
            else
                return "";
        } catch (Exception e) {
            return "";
        }
    }
}
