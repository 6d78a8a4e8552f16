/*
 * Shows a warning dialog and reports the user's answer through UpgradeManager: confirm sends a
 * message with what 4 and arg1 0 via WarningConfirmListener. The cancel button sends arg1 1 via
 * WarningCancelListener, and a back-key cancel does the same via WarningDismissListener. Each
 * listener finishes the activity.
 */
package com.elbebex.sdk.upgrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.elbebex.sdk.upgrade.util.ResourceUtil;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.elbebex.sdk.upgrade.widget.CustomDialog;

public class WarningAct extends Activity {
    // 关闭弹层相关处理
    @Override
    public void finish() {
        super.finish();
        // 去掉activity关闭时默认动画效果
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpgradeStats.onEvent("upgrade_1031");

        // 显示警告弹窗
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(ResourceUtil.getStringId("wk_upgrade_dialog_warning_title", this));
        builder.setMessage(ResourceUtil.getStringId("wk_upgrade_dialog_warning_message", this));
        builder.setPositiveButton(ResourceUtil.getStringId("wk_upgrade_dialog_ok", this),
                new WarningConfirmListener(this));
        builder.setNegativeButton(ResourceUtil.getStringId("wk_upgrade_dialog_cancle", this),
                new WarningCancelListener(this));
        Dialog dialog = builder.create();
        // Touches outside do not cancel, so the only cancel path left is the back key, handled by
        // WarningDismissListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new WarningDismissListener(this));
        dialog.show();
    }
}
