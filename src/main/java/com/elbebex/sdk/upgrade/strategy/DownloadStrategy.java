/*
 * Chain step that fetches the APK for a check point. run loads the stored record and registers
 * DownloadHandler. By bits 6–8 it then starts a hidden or visible download or opens DownloadAct.
 * startDownload skips to the next step when the APK is already present, resumes or replaces an
 * earlier download, or shows WarningAct on a mobile network unless the check is silent. Completion
 * arrives through DownloadReceiver and DownloadHandler, which call runNext.
 */
package com.elbebex.sdk.upgrade.strategy;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.elbebex.dm.DownloadManager;
import com.elbebex.sdk.upgrade.core.TypedHandler;
import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.model.DownloadRecord;
import com.elbebex.sdk.upgrade.model.UpgradeInfo;
import com.elbebex.sdk.upgrade.ui.DownloadAct;
import com.elbebex.sdk.upgrade.ui.WarningAct;
import com.elbebex.sdk.upgrade.util.ConnectionUtil;
import com.elbebex.sdk.upgrade.util.ToastUtil;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.elbebex.sdk.upgrade.util.UpgradeUtil;
import com.zennora.openapi.common.log.WkLog;

/**
 * 下载的状态
 */
public final class DownloadStrategy extends Strategy {

    private UpgradeInfo upgradeInfo;
    /**
     * Stays -1 until an enqueue or resume sets it; DownloadReceiver compares incoming broadcasts
     * against it.
     */
    long downloadId = -1;

    TypedHandler downloadHandler = new DownloadHandler(this, new int[]{3, 4});

    BroadcastReceiver receiver = new DownloadReceiver(this);

    public DownloadStrategy(int type, String checkPoint) {
        super(type, checkPoint);
    }

    private void startDownload(boolean isVisible) {
        // With no record for this check point it returns, and DownloadHandler is still registered.
        if (upgradeInfo == null) {
            return;
        }

        WkLog.d("startDownload " + isVisible);

        UpgradeStats.onEvent("upgrade_1015");

        if (UpgradeUtil.isApkDownloaded(upgradeInfo)) {
            // APK文件已经下载过了，进入到下载校验的阶段
            UpgradeStats.onEvent("upgrade_1016");

            // Unregistered before runNext because no download events will follow.
            UpgradeManager.unregisterHandler(downloadHandler);
            runNext();
        } else {
            // Downloads only when silent or off a mobile network; otherwise WarningAct is opened
            // and the chain waits.
            if ((UpgradeManager.isSilent()) || (!ConnectionUtil.isMobileNetwork(UpgradeManager.getContext()))) {
                DownloadRecord dr = UpgradeUtil.findDownloadRecord(upgradeInfo.downloadUrl);
                // Visible maps to 0 and hidden to 2, the encoding compared against the record's
                // visible field.
                int visibility = isVisible ? 0 : 2;
                DownloadManager dm = new DownloadManager(UpgradeManager.getContext());
                WkLog.d("di download visible " + visibility);
                // An earlier record is reused only if its status lies in 188–196 and its
                // visibility matches; e.g. asking visible (0) while the record says 2 removes it
                // and enqueues anew.
                if ((dr == null) || (dr.status < 188) || (dr.status > 196) || (dr.visible != visibility)) {
                    if (dr != null) {
                        UpgradeStats.onEvent("upgrade_1018");
                        dm.remove(dr.downloadId);
                    }
                    enqueueDownload(isVisible, dm);
                } else {
                    // 继续未完成的下载
                    dm.resumeDownload(dr.downloadId);
                    this.downloadId = dr.downloadId;
                    UpgradeStats.onEvent("upgrade_1030");
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    // A resumed download also needs the receiver, or its completion would go
                    // unnoticed.
                    UpgradeManager.getContext().registerReceiver(this.receiver, filter);
                }
            } else {
                Intent intent = new Intent(UpgradeManager.getContext(), WarningAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("checkPoint", checkPoint);
                ToastUtil.startActivity(UpgradeManager.getContext(), intent);
            }
        }
    }

    /**
     * Also called by DownloadHandler for what 4; it relies on upgradeInfo having been set by run.
     */
    final void enqueueDownload(boolean isVisible, DownloadManager downloadManager) {
        UpgradeStats.onEvent("upgrade_1017");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.upgradeInfo.downloadUrl));
        request.setDestinationInExternalFilesDir(Environment.DIRECTORY_DOWNLOADS, this.upgradeInfo.getApkFileName());
        request.setShowRunningNotification(isVisible);
        request.setVisibleInDownloadsUi(true);
        this.downloadId = downloadManager.enqueue(request);
        // On -1 no receiver is registered, so no completion is reported for this step.
        if (this.downloadId != -1L) {
            UpgradeStats.onEvent("upgrade_1019");
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            UpgradeManager.getContext().registerReceiver(this.receiver, filter);
        }
    }

    @Override
    public void run() {
        WkLog.d("DownloadStyleStrategy " + strategyType);
        upgradeInfo = UpgradeManager.getRecord(checkPoint);
        UpgradeManager.registerHandler(downloadHandler);
        // 第6~8位为下载方式
        int type = (strategyType & 0x1c0) >> 6;
        // Styles 3 to 7 match no case: the handler stays registered and nothing is started.
        switch (type) {
            case 0:
                startDownload(false);
                break;
            case 1:
                startDownload(true);
                break;
            case 2: {
                UpgradeStats.onEvent("upgrade_1022");
                Intent intent = new Intent(UpgradeManager.getContext(),
                        DownloadAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("checkPoint", checkPoint);
                ToastUtil.startActivity(UpgradeManager.getContext(), intent);
                break;
            }
        }
    }

    @Override
    public void init() {
        // Order 0 puts Alert after Download; any other order goes straight to Install.
        int alertType = strategyType & 7;
        if (alertType == 0) {
            next = new AlertStrategy(strategyType, checkPoint);
        } else {
            next = new InstallStrategy(strategyType, checkPoint);
        }
    }
}
