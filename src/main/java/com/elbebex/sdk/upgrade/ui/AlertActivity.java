/*
 * Shows the upgrade prompt for the record stored under the checkPoint extra, filling the layout of
 * DialogActivity with version, size and release notes. onCreate reads strategyType and checkPoint
 * from the intent and loads the UpgradeInfo from UpgradeManager; it finishes at once if either
 * extra or the record is missing. Bits 3–5 of strategyType choose between force mode, where the
 * dialog cannot be dismissed, and normal mode, where a cancel button is shown. Button clicks
 * notify the UpgradeStateListener when one is set, then send a message with what 2 and arg1 0 for
 * confirm or 1 for cancel through UpgradeManager. finish() reports the dismissal to the listener
 * when one is set.
 */
package com.elbebex.sdk.upgrade.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.model.UpgradeInfo;
import com.elbebex.sdk.upgrade.openapi.UpgradeStateListener;
import com.elbebex.sdk.upgrade.util.ResourceUtil;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.zennora.openapi.common.log.WkLog;

import java.math.BigDecimal;

public class AlertActivity extends DialogActivity {
    private String checkPoint;
    private UpgradeInfo upgradeInfo;
    /**
     * Stays -1 when the intent lacks the extra; onCreate treats any negative value as invalid and
     * finishes.
     */
    private int strategyType = -1;

    // 更新弹层其他相关操作
    private static void sendDialogResult(final int result) {
        // 弹层结果回复
        UpgradeStats.onEvent(result == 0 ? "upgrade_1028" : "upgrade_1029");
        // Both click handlers funnel through here before the base class may finish: result 0 is
        // sent for confirm and 1 for cancel, carried in arg1 of a message with what 2.
        Message message = new Message();
        message.what = 2;
        message.arg1 = result;
        WkLog.d("dispatchOnclickMessage");
        UpgradeManager.dispatchMessage(message);
    }

    // 关闭弹层相关操作
    @Override
    public void finish() {
        // The listener is notified after every finish, whether a button, the early exit in
        // onCreate or the base class closed the dialog.
        super.finish();
        UpgradeStateListener stateListener = UpgradeManager.getListener();
        if (stateListener != null) {
            stateListener.onUpgradeDialogDismiss();
        }
    }

    // 点击确认
    @Override
    protected final void onPositiveClick() {
        UpgradeStateListener stateListener = UpgradeManager.getListener();
        if (stateListener != null) {
            // 升级类型，普通更新：1, 强制更新:2
            int appType = (strategyType & 0x38) >> 3;
            if (appType == 2) {
                stateListener.onForceConfirmClick();
            } else {
                stateListener.onConfirmClick();
            }
        }
        // Sent after the listener call and before super.onPositiveClick, which finishes only when
        // the dialog is dismissable, so in force mode the activity stays open.
        sendDialogResult(0);
        super.onPositiveClick();
    }

    // 取消
    @Override
    protected final void onNegativeClick() {
        UpgradeStateListener stateListener = UpgradeManager
                .getListener();
        if (stateListener != null) {
            stateListener.onCancelClick();
        }
        // The cancel button is shown only in normal mode, where super then finishes the activity.
        sendDialogResult(1);
        super.onNegativeClick();
    }

    // 根据配置显示窗口
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            strategyType = getIntent()
                    .getIntExtra("strategyType", -1);
            checkPoint = getIntent().getStringExtra("checkPoint");
        }

        // 更新弹窗显示
        UpgradeStats.onEvent("upgrade_1038");

        // Both extras are needed to find the record; otherwise control falls through to finish()
        // at the end of onCreate.
        if (strategyType >= 0 && !TextUtils.isEmpty(checkPoint)) {
            WkLog.d("checkPoint " + checkPoint);

            upgradeInfo = UpgradeManager.getRecord(checkPoint);
            if (upgradeInfo == null) {
                finish();
                return;
            }

            // 更新内容
            StringBuilder sb = new StringBuilder(
                    getString(ResourceUtil.getStringId("wk_upgrade_dialog_new_version", this)));
            sb.append(upgradeInfo.versionName);
            sb.append("\n");
            sb.append(getString(ResourceUtil.getStringId("wk_upgrade_dialog_new_size", this)));
            // apkSize is divided down to megabytes and rounded half up to two places: 5,767,168
            // bytes gives 5.5, so "5.5M" is appended.
            sb.append(new BigDecimal(
                    upgradeInfo.apkSize / 1024.0 / 1024.0).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue());
            sb.append("M\n\n");
            // new message
            int index = sb.length() - 1;
            sb.append(getString(ResourceUtil.getStringId("wk_upgrade_dialog_new_prompt_title", this)));
            sb.append("\n\n");
            sb.append(upgradeInfo.alertMessage);

            SpannableString message = new SpannableString(sb.toString());
            message.setSpan(new ForegroundColorSpan(Color.GRAY), 0, index,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 标题、内容取得
            setDialogTitle(upgradeInfo.alertTitle);
            setDialogMessage(message);

            // 强制/普通
            int appType = (strategyType & 0x38) >> 3;
            // Force mode clears dismissable, so button clicks no longer finish and
            // DialogActivity.onKeyDown swallows the back key.
            if (appType == 2) {
                disableDismissable();
            }

            // Only normal mode shows the cancel button; any other type leaves it hidden as
            // DialogActivity.onCreate set it, and empty cancelString hides it too.
            if (appType == 1) {
                setNegativeText(upgradeInfo.cancelString);
            }

            setPositiveText(upgradeInfo.confirmString);

            UpgradeStateListener stateListener = UpgradeManager
                    .getListener();
            if (stateListener != null) {
                stateListener.onUpgradeDialogShow();
            }
            // Returning skips the finish() below, which is reached only when the extras are
            // invalid.
            return;
        }

        finish();
    }
}
