/*
 * Receives the check result (message what 1) for UpgradeManager and stores an eligible record
 * under its check point. For check types other than 1, it packs the record's three style fields
 * into one int and starts the strategy chain. Whatever the outcome, it then unregisters itself and
 * clears the busy flag so that a new check can start.
 */
package com.elbebex.sdk.upgrade.core;

import android.os.Message;

import com.elbebex.sdk.upgrade.strategy.RouterStrategy;
import com.elbebex.sdk.upgrade.util.AppUtil;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.zennora.openapi.common.log.WkLog;

final class DispatchHandler extends TypedHandler {
    final UpgradeManager dispatcher;

    DispatchHandler(UpgradeManager dispatcher, int[] whats) {
        super(whats);
        this.dispatcher = dispatcher;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj != null) {
            com.elbebex.sdk.upgrade.model.UpgradeInfo upgradeInfo = (com.elbebex.sdk.upgrade.model.UpgradeInfo) msg.obj;
            WkLog.d("mInstance.checkPoint " + upgradeInfo.checkPoint);
            int currentVersion = AppUtil.getVersionCode(UpgradeManager.getContext());
            // A record is eligible only when enabled is the string "0" and the installed version
            // code is lower; e.g. installed 10 and server 12 passes, server 10 does not.
            if ("0".equals(upgradeInfo.enabled) && currentVersion < upgradeInfo.versionCode) {
                UpgradeManager.instance.upgradeInfos.put(upgradeInfo.checkPoint, upgradeInfo);
                // Type 1 stops after recording, so no strategy runs and the record is read later
                // through getRecord.
                if (dispatcher.type != 1) {
                    WkLog.d("strategyOrder =" + upgradeInfo.strategyOrder + " alertStyle=" + upgradeInfo.alertStyle + " downloadStyle=" + upgradeInfo.downloadStyle);
                    // Order takes bits 0–2, alert style bits 3–5 and download style bits 6–8, so
                    // each field must fit in 0–7 or it spills into the next; e.g. order 1, alert
                    // 2, download 1 gives 1 | 16 | 64 = 81.
                    int strategyOrder = upgradeInfo.strategyOrder | (upgradeInfo.alertStyle << 3) | (upgradeInfo.downloadStyle << 6);
                    String checkPoint = upgradeInfo.checkPoint;
                    RouterStrategy routerStrategy = new RouterStrategy(strategyOrder, checkPoint);
                    routerStrategy.run();
                    UpgradeStats.onEvent("upgrade_1012");
                }
            } else {
                UpgradeStats.onEvent("upgrade_1013");
            }
        } else {
            UpgradeStats.onEvent("upgrade_1014");
        }
        // Runs on every path, including null and ineligible results; without it the manager stays
        // busy and checkUpgrade keeps returning 1.
        UpgradeManager.unregisterHandler(dispatcher.handler);
        dispatcher.checking = false;
    }
}
