/*
 * Receives the result of the update check started by ProgressAct, shows a toast when there is
 * nothing new or the check returned null, hands the result, possibly null, to
 * UpgradeManager.sendUpgradeInfo, then closes the progress dialog and the activity.
 */
package com.elbebex.sdk.upgrade.ui;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.model.UpgradeInfo;
import com.elbebex.sdk.upgrade.util.AppUtil;
import com.elbebex.sdk.upgrade.util.ResourceUtil;
import com.elbebex.sdk.upgrade.util.ResultCallback;
import com.elbebex.sdk.upgrade.util.ToastUtil;

final class CheckResultCallback implements ResultCallback {
    final ProgressAct activity;

    CheckResultCallback(final ProgressAct act) {
        activity = act;
    }

    @Override
    public final void onResult(final Object object) {
        UpgradeInfo upgradeInfo;
        int appVersionCode;

        if (null != object) {
            upgradeInfo = (UpgradeInfo) object;

            appVersionCode = AppUtil.getVersionCode(UpgradeManager.getContext());
            // The no-new-version toast appears when enabled is anything other than "0", including
            // null, or when the installed version code already reaches the offered one.
            if (!"0".equals(upgradeInfo.enabled)
                    || appVersionCode >= upgradeInfo.versionCode) {
                ToastUtil
                        .show(activity, ResourceUtil.getStringId("wk_upgrade_toast_no_new_version", activity));
            }
        } else {
            upgradeInfo = null;
            ToastUtil.show(activity, ResourceUtil.getStringId("wk_upgrade_toast_check_network", activity));
        }

        // 缓存取得的更新信息
        UpgradeManager.sendUpgradeInfo(upgradeInfo);

        // Dismissing triggers ProgressDismissListener, which also finishes the activity; the field
        // is cleared so no later code touches the old dialog.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = null;

        activity.finish();
    }
}
