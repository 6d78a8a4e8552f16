/*
 * Watches the download cursor of DownloadAct; on each change it requeries the cursor, reads
 * total_size and bytes_so_far, and mirrors them into the progress dialog. When the two counts
 * match, it dismisses the dialog, sends a message with what 3 through UpgradeManager and finishes
 * the activity.
 */
package com.elbebex.sdk.upgrade.ui;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.zennora.openapi.common.log.WkLog;

final class DownloadObserver extends ContentObserver {
    final DownloadAct activity;

    DownloadObserver(final DownloadAct act, final Handler handler) {
        super(handler);
        activity = act;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (activity.downloadCursor != null) {
            // requery refreshes the cursor held by the activity, so its first row carries the
            // latest counts.
            activity.downloadCursor.requery();

            final Cursor cursor = activity.downloadCursor;

            long currentsize = 0;
            long totalsize = 0;
            if (cursor != null && cursor.moveToFirst()) {
                int col_total = cursor
                        .getColumnIndexOrThrow("total_size");

                int col_current = cursor
                        .getColumnIndexOrThrow("bytes_so_far");

                totalsize = cursor.getLong(col_total);
                currentsize = cursor.getLong(col_current);
                WkLog.d("currentsize " + currentsize + " totalsize " + totalsize);

                // A negative total falls back to the record's apkSize.
                if (totalsize < 0) {
                    totalsize = activity.upgradeInfo.apkSize;
                }

                if (activity.progressDialog != null) {
                    // A total still at or below zero becomes 100 so setMax gets a positive value,
                    // and negative progress is clamped to 0; both adjustments happen only while a
                    // dialog exists.
                    if (totalsize <= 0) {
                        totalsize = 100;
                    }
                    if (currentsize <= 0) {
                        currentsize = 0;
                    }
                    activity.progressDialog.setMax((int) totalsize);
                    activity.progressDialog.setProgress((int) currentsize);
                }

                // Compared after the adjustments above, so a total of 0 turned into 100 does not
                // count as finished while no bytes have arrived; 5,767,168 of 5,767,168 bytes
                // completes the download.
                if (totalsize == currentsize) {
                    UpgradeStats.onEvent("upgrade_1027");

                    Message message = new Message();
                    message.what = 3;
                    activity.progressDialog.dismiss();
                    UpgradeManager.dispatchMessage(message);

                    // 关闭下载页面
                    activity.finish();
                }
            }
        }
    }
}
