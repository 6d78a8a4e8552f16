package com.elbebex.sdk.upgrade.openapi;

import android.app.Application;
import android.text.TextUtils;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.zennora.openapi.common.WKCommon;

/**
 * 升级SDK入口，由 WKConfig 反射调用 init()
 */
public final class WKUpgrade {
    /**
     * 升级服务器地址的设置项（系统属性）
     */
    public static final String KEY_CHECK_URL = "wk.upgrade.url";
    public static final String CHECK_POINT_LAUNCH = "launch";

    /**
     * Must keep its name and signature because it is invoked reflectively.
     */
    private static void init() {
        WKCommon common = WKCommon.getInstance();
        Application application = common.getApplication();
        if (application == null) {
            return;
        }
        // Read from a JVM system property. Without it the manager is still initialized, but no
        // launch check runs.
        String url = System.getProperty(KEY_CHECK_URL);
        UpgradeManager.init(application, new AppRegInfo(common.getAppId(), common.getChannel(), url));
        // 启动时后台检查一次更新
        if (!TextUtils.isEmpty(url)) {
            UpgradeApi.checkUpgrade(CHECK_POINT_LAUNCH, false, false, 0);
        }
    }
}
