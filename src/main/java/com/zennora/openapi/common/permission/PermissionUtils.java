/*
 * Gives yes/no permission answers for the SDK's data collection, each tied to one Android
 * permission. Most checks first consult WKPermissionConfig and the static flags in
 * PermissionConfig, which can force false (or, for READ_PHONE_STATE, true) before any system
 * query. They then go through hasPermission, which calls ContextCompat.checkSelfPermission with
 * enforce set to false. The app-list and Wi-Fi-info checks consult only RomUtil and ignore their
 * context and enforce arguments.
 */
package com.zennora.openapi.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zennora.openapi.common.WKPermissionConfig;

/**
 * 在无需内外部区分，仅需判断权限是否授予的情况下，用这个类。
 *
 */
public class PermissionUtils {

    //============ 基础api调用部分 start ===============

    /**
     * 获取读SD卡权限
     *
     * @return Boolean 获取读SD卡权限
     */
    public static boolean checkStorageReadPermissionGranted(Context context) {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, false);
    }

    /**
     * 获取写SD卡权限
     *
     * @return Boolean 获取写SD卡权限
     */
    public static boolean checkStoragePermissionGranted(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
    }

    /**
     * 获取用户IMEI码的读取权限
     *
     * @return Boolean 用户IMEI码的读取权限（小辣椒系统强制返回false）
     */
    public static boolean checkReadPhoneStatePermissionGranted(Context context) {
        // The WKPermissionConfig gate takes precedence over enforceGetImei: when it disallows the
        // IMEI, true is never returned, even with the flag set.
        if (!WKPermissionConfig.isAllowGrantIMEI()) {
            return false;
        }

        if (PermissionConfig.enforceGetImei) {
            return true;
        }
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE, false);
    }

    /**
     * 获取蓝牙权限
     *
     * @return Boolean 获取蓝牙权限
     */
    public static boolean checkBluetoothPermissionGranted(Context context) {
        return hasPermission(context, Manifest.permission.BLUETOOTH, false);
    }

    /**
     * 获取指纹权限
     *
     * @return Boolean 获取指纹权限
     */
    public static boolean checkUseFingerprintPermissionGranted(Context context) {
        // USE_FINGERPRINT is queried only from API 23; older devices always report false.
        if (Build.VERSION.SDK_INT >= 23) {
            return hasPermission(context, Manifest.permission.USE_FINGERPRINT, false);
        }

        return false;
    }

    /**
     * 获取地理位置权限。
     *
     * @return Boolean 获取地理位置权限，Android系统被禁止返回false
     */
    public static boolean checkLocationPermissionGranted(Context context) {
        // Either switch being off is enough to return false without asking the system.
        if (!WKPermissionConfig.isAllowGrantLocation() || !PermissionConfig.couldGetLocation) {
            return false;
        }
        // couldGetLocation is checked above on every platform, so nothing is left to enforce here.
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, false);
    }

    /**
     * 获取Wifi State 权限
     * @return 同步的方式检测Android系统是否给与了访问Wifi状态的权限。
     */
    public static boolean checkWifiStatePermissionGranted(Context context) {
        if (!WKPermissionConfig.isallowGrantWifiState()) {
            return false;
        }
        return hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE, false);
    }

    /**
     * @return 同步的方式检测Android系统是否给与了访问粗略地理位置的权限。
     * 不允许获取位置时直接返回 false。
     */
    public static boolean checkCoarseLocationPermissionGranted(Context context) {
        if (!WKPermissionConfig.isAllowGrantLocation() || !PermissionConfig.couldGetLocation) {
            return false;
        }
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, false);
    }

    //============ 基础api调用部分 end ================

    //============ 扩展 api 调用部分，这个没有内外部区分 =================

    /**
     * 有获取应用列表的权限，华为 6.0 不能获取应用列表
     */
    public static boolean hasAppListPermission(Context context, boolean enforce) {
        // Only EMUI at exactly API 23 is refused; every other ROM and level reports true without
        // any system check.
        if (RomUtil.isEmui() && Build.VERSION.SDK_INT == 23) {
            return false;
        }

        return true;
    }

    /**
     * 是否授权读取当前连接wifi信息，Oppo 和 Vivo 系统返回 false
     */
    public static boolean hasWifiInfoPermission(Context context, boolean enforce) {
        // The answer depends only on the ROM name; RomUtil runs getprop on first use, so the first
        // call can spawn processes.
        return !RomUtil.isOppo() && !RomUtil.isVivo();
    }

    //=========== 扩展 api 调用部分 end ======================

    //=========== 基础权限判断逻辑 start =====================

    public static boolean hasPermission(Context context, String permission, boolean enforce) {
        // Any Throwable from the check or from the system services it calls is swallowed and
        // reported as false, so callers never see an exception.
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(context, permission, enforce);
            return permissionCheck == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable throwable) {

        }
        return false;
    }
    //=========== 基础权限判断逻辑 end =======================
}
