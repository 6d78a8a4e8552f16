/*
 * Handles a cancel of the WarningAct dialog, such as by the back key, in the same way as its
 * cancel button: the same stats event, the same message with what 4 and arg1 1, then finish.
 */
package com.elbebex.sdk.upgrade.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.zennora.openapi.common.log.WkLog;

final class WarningDismissListener implements DialogInterface.OnCancelListener {
    final WarningAct activity;

    WarningDismissListener(final WarningAct act) {
        activity = act;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        UpgradeStats.onEvent("upgrade_1021");
        // The message is sent before finish, so UpgradeManager gets the answer while the activity
        // closes.
        Message message = new Message();
        message.what = 4;
        message.arg1 = 1;
        WkLog.d("dispatchOnclickMessage");
        UpgradeManager.dispatchMessage(message);

        // 弹层关闭
        activity.finish();
    }
}
