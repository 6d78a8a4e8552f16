package com.zennora.data.open;

import com.zennora.openapi.common.permission.PermissionConfig;

/**
 * WKData 相关的配置
 *
 */
public class WKDataConfig {
    
    /**
     * 设置是否允许获取定位信息。
     */
    public static void allowGrantLocationPermission(boolean allow) {
        // Writes a shared static flag, so the change affects every user of PermissionConfig at
        // once.
        PermissionConfig.couldGetLocation = allow;
    }

    /**
     * 查询是否允许获取定位信息
     * @see #allowGrantLocationPermission(boolean)
     */
    public static boolean isAllowGrantLocationPermission() {
        return PermissionConfig.couldGetLocation;
    }
    
    /**
     * 查询是否总是强制获取IMEI
     * @return true 总是强制获取IMEI
     */
    public static boolean isAlwaysGetImei() {
        return PermissionConfig.enforceGetImei;
    }

    /**
     * 设置是否总是强制获取IMEI
     * @see PermissionConfig#enforceGetImei
     * @param alwaysGetImei true 总是强制获取IMEI
     */
    public static void setAlwaysGetImei(boolean alwaysGetImei) {
        // Stored in shared PermissionConfig, not in this class.
        PermissionConfig.enforceGetImei = alwaysGetImei;
    }

    /**
     * 设置是否实施高限制模式
     * @param isHighPrivacy true 实施高限制，false 不实施高限制
     */
    public static void setHighPrivacy(boolean isHighPrivacy){
        // Also set to true by WKData.init for overseas installs, which overrides any earlier
        // false.
        WKDataConfig.highPrivacy = isHighPrivacy;
    }

    /**
     * 查询是否实施高限制模式
     * @return true 实施高限制，false 不实施高限制
     *
     */
    public static boolean isHighPrivacy(){
        return highPrivacy;
    }


    /**
     * 查询是否实施节流减量模式
     *
     * @return true 实施节流减量模式，false 不实施节流模式
     */
    public static boolean isTrafficSaver() {
        return trafficSaver;
    }


    /**
     * 设置是否实施节流减量模式
     * <p>
     * SDK默认是不启用节流减量模式的
     *
     * @param trafficSaver true 实施节流减量，false 不实施节流减量
     */
    public static void setTrafficSaver(boolean trafficSaver) {
        // Defaults to false because the static field starts uninitialised.
        WKDataConfig.trafficSaver = trafficSaver;
    }
    
    /**
     * 是否开启高限制模式
     */
    private static boolean highPrivacy;

    /**
     * 是否节流减量
     */
    private static boolean trafficSaver;

}
