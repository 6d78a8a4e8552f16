/*
 * Handles the cancel button of WarningAct: logs a stats event, sends a message with what 4 and
 * arg1 1 through UpgradeManager, then finishes the activity.
 */
package com.elbebex.sdk.upgrade.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.zennora.openapi.common.log.WkLog;

final class WarningCancelListener implements DialogInterface.OnClickListener {
    final WarningAct activity;

    WarningCancelListener(final WarningAct act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpgradeStats.onEvent("upgrade_1021");
        Message message = new Message();
        message.what = 4;
        // arg1 1 matches what WarningDismissListener sends, so the button and the back key report
        // the same answer.
        message.arg1 = 1;
        WkLog.d("dispatchOnclickMessage");
        UpgradeManager.dispatchMessage(message);

        activity.finish();
    }
}
