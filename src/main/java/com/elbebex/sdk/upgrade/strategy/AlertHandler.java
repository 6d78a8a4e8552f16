/*
 * Handles the alert's reply (what 2) for one AlertStrategy by continuing the chain, ending it, or
 * doing neither.
 */
package com.elbebex.sdk.upgrade.strategy;

import android.os.Message;

import com.elbebex.sdk.upgrade.core.TypedHandler;
import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.zennora.openapi.common.log.WkLog;

final class AlertHandler extends TypedHandler {
    final AlertStrategy owner;


    AlertHandler(AlertStrategy owner, int[] whats) {
        super(whats);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        WkLog.d("msg.arg1 =" + msg.arg1);
        super.handleMessage(msg);
        // arg1 0 runs the next step; arg1 1 clears next so that no later runNext proceeds; any
        // other value does neither.
        if (msg.arg1 == 0) {
            owner.runNext();
        } else if (msg.arg1 == 1) {
            owner.next = null;
        }
        // With alertStyle 2 the handler stays registered and keeps receiving replies; e.g.
        // strategyType 81 gives (81 & 0x38) >> 3 = 2.
        int alertStyle = (owner.strategyType & 0x38) >> 3;
        if (alertStyle != 2) {
            UpgradeManager.unregisterHandler(owner.alertHandler);
        }
    }
}
