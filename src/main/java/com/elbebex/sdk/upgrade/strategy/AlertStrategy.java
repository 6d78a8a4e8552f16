/*
 * Chain step that reads bits 3–5 of the packed type to decide whether to show AlertActivity, then
 * waits for AlertHandler to resume the chain. init picks the following step from the low three
 * bits.
 */
package com.elbebex.sdk.upgrade.strategy;

import android.content.Intent;

import com.elbebex.sdk.upgrade.core.TypedHandler;
import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.ui.AlertActivity;
import com.elbebex.sdk.upgrade.util.ToastUtil;
import com.zennora.openapi.common.log.WkLog;

/**
 * Alert消息的状态
 */
public final class AlertStrategy extends Strategy {

    /**
     * Created after init has run, since subclass field initializers follow the superclass
     * constructor.
     */
    TypedHandler alertHandler = new AlertHandler(this, new int[]{2});

    public AlertStrategy(int type, String checkPoint) {
        super(type, checkPoint);
    }

    private void showAlert() {
        WkLog.d("context " + UpgradeManager.getContext());
        // Registered before the activity starts so that its reply finds a receiver.
        UpgradeManager.registerHandler(alertHandler);
        Intent intent = new Intent(UpgradeManager.getContext(), AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("checkPoint", checkPoint);
        intent.putExtra("strategyType", strategyType);
        ToastUtil.startActivity(UpgradeManager.getContext(), intent);
    }

    @Override
    public void run() {
        // 第3~5位为弹窗方式
        int alertStyle = (strategyType & 0x38) >> 3;
        // Styles 1 and 2 both show the alert and differ only in whether AlertHandler unregisters
        // afterwards; values 3 to 7 match no case and stop the chain here.
        switch (alertStyle) {
            case 0:
                runNext();
                break;
            case 1:
                showAlert();
                break;
            case 2:
                showAlert();
                break;
        }
    }

    @Override
    public void init() {
        int type = strategyType & 7;
        // Order 1 goes Alert, then Download; any other order goes straight to Install.
        if (type == 1) {
            next = new DownloadStrategy(strategyType, checkPoint);
        } else {
            next = new InstallStrategy(strategyType, checkPoint);
        }
    }
}
