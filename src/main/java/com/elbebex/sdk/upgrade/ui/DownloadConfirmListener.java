/*
 * Handles the confirm button of the mobile-network warning in DownloadAct by logging a stats event
 * and running startOrResume with the download manager and earlier record captured when the dialog
 * was built.
 */
package com.elbebex.sdk.upgrade.ui;

import android.content.DialogInterface;

import com.elbebex.dm.DownloadManager;
import com.elbebex.sdk.upgrade.model.DownloadRecord;
import com.elbebex.sdk.upgrade.util.UpgradeStats;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final DownloadAct activity;
    final DownloadManager manager;
    /**
     * May be null, in which case startOrResume begins a fresh download.
     */
    final DownloadRecord record;

    DownloadConfirmListener(final DownloadAct act, final DownloadManager manager,
                            final DownloadRecord record) {
        activity = act;
        this.manager = manager;
        this.record = record;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpgradeStats.onEvent("upgrade_1033");

        activity.startOrResume(manager, record);
    }
}
