/*
 * Model of one update record, stored per check point. Its order and style fields drive the
 * strategy chain, and getApkFileName names the downloaded file.
 */
package com.elbebex.sdk.upgrade.model;

import android.text.TextUtils;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.util.AppUtil;

/**
 * 自动升级的模型数据
 */
public final class UpgradeInfo {

    /**
     * Only the string "0" marks the record as eligible.
     */
    public String enabled;
    /**
     * 升级的策略顺序
     */
    public int strategyOrder;
    /**
     * 升级APP的版本名称
     */
    public String versionName;
    public int versionCode;

    /**
     * 检查更新的点，自定义的数据
     */
    public String checkPoint;
    public String alertTitle;
    public String alertMessage;
    public String confirmString;
    public String cancelString;
    public String apkMD5;
    public long apkSize;
    public String downloadUrl;

    public int downloadStyle;
    public int alertStyle;

    /**
     * 额外的数据
     */
    public String extraData;

    public final String getApkFileName() {
        String apkname = AppUtil.getAppName(UpgradeManager.getContext());
        // Falls back to the package name when the app label is empty; this needs the context set
        // by UpgradeManager.init.
        if (TextUtils.isEmpty(apkname)) {
            apkname = UpgradeManager.getContext().getPackageName();
        }
        // e.g. app name Demo and versionName 1.2 give Demo-1.2.apk; a null versionName becomes the
        // text null.
        return apkname + "-" + versionName + ".apk";
    }
}
