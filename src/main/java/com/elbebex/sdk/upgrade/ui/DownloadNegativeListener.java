package com.elbebex.sdk.upgrade.ui;

import android.content.DialogInterface;

import com.elbebex.sdk.upgrade.util.UpgradeStats;

/**
 * Cancel on the mobile-data warning closes the download screen without downloading.
 */
final class DownloadNegativeListener implements DialogInterface.OnClickListener {
    final DownloadAct activity;

    DownloadNegativeListener(final DownloadAct act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Records the cancel event before closing the screen, so it is logged even though nothing
        // downloads.
        UpgradeStats.onEvent("upgrade_1034");
        activity.finish();
    }
}
