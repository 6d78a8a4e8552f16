/*
 * Ends DownloadAct after logging a stats event when the mobile-network warning dialog is
 * cancelled, for example by the back key, so no download is started.
 */
package com.elbebex.sdk.upgrade.ui;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.util.UpgradeStats;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final DownloadAct activity;

    DownloadCancelListener(final DownloadAct act) {
        activity = act;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        UpgradeStats.onEvent("upgrade_1034");
        activity.finish();
    }
}
