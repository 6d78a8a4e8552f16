package com.elbebex.sdk.upgrade.openapi;

import com.elbebex.sdk.upgrade.core.UpgradeManager;

/**
 * 升级SDK对外接口
 */
public final class UpgradeApi {
    private static String lastCheckPoint;

    /**
     * type 为 1 时只检查并缓存结果，不弹窗也不下载
     */
    public static int checkUpgrade(String checkPoint, boolean silent, boolean showActivity, int type) {
        // Recorded before the check starts, so getUpgradeInfo refers to this call's check point.
        lastCheckPoint = checkPoint;
        return UpgradeManager.getInstance().checkUpgrade(checkPoint, silent, showActivity, type);
    }

    /**
     * 最近一次检查点的升级信息
     */
    public static UpgradeInfo getUpgradeInfo() {
        // Passes null when checkUpgrade has not been called yet.
        return UpgradeManager.getUpgradeInfo(lastCheckPoint);
    }

    public static void startDownload(UpgradeInfo upgradeInfo) {
        UpgradeManager.getInstance().startDownload(upgradeInfo);
    }
}
