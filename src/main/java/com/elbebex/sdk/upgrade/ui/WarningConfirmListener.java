/*
 * Handles the confirm button of WarningAct: logs a stats event, sends a message with what 4 and
 * arg1 0 through UpgradeManager, then finishes the activity.
 */
package com.elbebex.sdk.upgrade.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.zennora.openapi.common.log.WkLog;

final class WarningConfirmListener implements DialogInterface.OnClickListener {
    final WarningAct activity;

    WarningConfirmListener(final WarningAct act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpgradeStats.onEvent("upgrade_1020");
        Message message = new Message();
        message.what = 4;
        // arg1 0 is the confirm answer, against 1 from both cancel paths.
        message.arg1 = 0;
        WkLog.d("dispatchOnclickMessage");
        UpgradeManager.dispatchMessage(message);

        activity.finish();
    }
}
