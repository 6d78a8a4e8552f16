package com.elbebex.sdk.upgrade.openapi;

/**
 * 对外公开的升级信息
 */
public final class UpgradeInfo {
    /**
     * Plain mutable fields, and no constraints are enforced here.
     */
    public boolean hasNewVersion;
    public boolean isForceUpgrade;
    public String checkPoint;
    public int versionCode;
    public String versionName;
    public String alertTitle;
    public String alertMessage;
    public String confirmString;
    public String cancelString;
    public String apkMD5;
    public long apkSize;
    public String downloadUrl;
}
