/*
 * Process-wide switches, all false until a caller sets them, recording whether IMEI, location and
 * Wi-Fi state grants are allowed. Each setter overwrites the static flag that its matching getter
 * reads.
 */
package com.zennora.openapi.common;

/**
 * Description: 权限配置
 */
public class WKPermissionConfig {

    private static boolean allowGrantIMEI;
    private static boolean allowGrantLocation;
    private static boolean allowGrantWifiState;

    public static void allowGrantIMEI(boolean allow) {
        allowGrantIMEI = allow;
    }

    public static boolean isAllowGrantIMEI() {
        return allowGrantIMEI;
    }

    public static void allowGrantLocation(boolean allow) {
        allowGrantLocation = allow;
    }

    public static boolean isAllowGrantLocation() {
        return allowGrantLocation;
    }

    public static void allowGrantWifiState(boolean allow) {
        allowGrantWifiState = allow;
    }

    public static boolean isallowGrantWifiState() {
        return allowGrantWifiState;
    }
}
