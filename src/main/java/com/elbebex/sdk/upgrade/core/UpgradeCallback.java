/*
 * Passes a null result on as null, which DispatchHandler counts as a failed check; any non-null
 * result must be a model UpgradeInfo, or the cast throws.
 */
package com.elbebex.sdk.upgrade.core;

import com.elbebex.sdk.upgrade.util.ResultCallback;

/**
 * 将检查更新的结果转发给 UpgradeManager
 */
final class UpgradeCallback implements ResultCallback {

    @Override
    public final void onResult(Object obj) {
        com.elbebex.sdk.upgrade.model.UpgradeInfo upgradeInfo = null;
        if (obj != null) {
            upgradeInfo = (com.elbebex.sdk.upgrade.model.UpgradeInfo) obj;
        }
        UpgradeManager.sendUpgradeInfo(upgradeInfo);

    }
}
