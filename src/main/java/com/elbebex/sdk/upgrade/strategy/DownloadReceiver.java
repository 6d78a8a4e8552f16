/*
 * Listens for download-complete broadcasts and acts only on its owner's download id. On a
 * successful status it unregisters itself and dispatches what 3. DownloadHandler receives that
 * after a 300 ms delay and runs the next step. Other statuses are only logged and leave the
 * receiver registered.
 */
package com.elbebex.sdk.upgrade.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;

import com.elbebex.dm.DownloadManager;
import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.zennora.openapi.common.log.WkLog;

final class DownloadReceiver extends BroadcastReceiver {
    final DownloadStrategy owner;

    DownloadReceiver(DownloadStrategy owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        if (this.owner.downloadId == id) {
            UpgradeStats.onEvent("upgrade_1009");
            DownloadManager dm = new DownloadManager(context);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(this.owner.downloadId);
            Cursor cursor = dm.query(query);
            try {
                if ((cursor != null) && (cursor.moveToFirst())) {
                    // If the column is absent, getColumnIndex returns -1 and getInt throws; the
                    // exception is swallowed below.
                    int idx = cursor.getColumnIndex("status");
                    int status = cursor.getInt(idx);
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // 下载成功
                            UpgradeManager.getContext().unregisterReceiver(this.owner.receiver);
                            Message msg = new Message();
                            msg.what = 3;
                            UpgradeManager.dispatchMessage(msg);
                            break;
                        default:
                        WkLog.d("bind app download status:%s", status);
                    }
                }
            } catch (Exception ignored) {

            } finally {
                // Closed on every path, including after a swallowed exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
