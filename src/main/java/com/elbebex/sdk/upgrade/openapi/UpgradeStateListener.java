package com.elbebex.sdk.upgrade.openapi;

/**
 * 升级过程的状态回调
 */
public interface UpgradeStateListener {
    void onCheckFinish(UpgradeInfo upgradeInfo);

    void onUpgradeDialogShow();

    void onUpgradeDialogDismiss();

    void onConfirmClick();

    void onForceConfirmClick();

    void onCancelClick();
}
