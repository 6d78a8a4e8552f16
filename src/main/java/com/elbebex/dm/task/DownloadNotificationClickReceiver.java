/*
 * Handles the notification click broadcast by looking up the download's current status through
 * DownloadManager and either pausing or resuming that download.
 */
package com.elbebex.dm.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elbebex.dm.DownloadManager;

public class DownloadNotificationClickReceiver extends BroadcastReceiver {

    public static final String ACTION_DOWNLOAD_NOTIFICATION = "android.intent.action.DOWNLOAD_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Falls back to id 1 when the broadcast carries no DownloadID extra.
        long downloadId = intent.getLongExtra("DownloadID", 1);

        DownloadManager manager = new DownloadManager(context);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = manager.query(query);
        int status;
        try {
            // A null or empty cursor means no matching download, and nothing is changed.
            if (cursor != null && cursor.moveToFirst()) {

                status = cursor.getInt(cursor.getColumnIndex("status"));

                // status 2: currently downloading, so a click pauses it; otherwise resume
                if (status != 2) {
                    manager.resumeDownload(downloadId);
                } else {
                    manager.pauseDownload(downloadId);
                }
            }

        } catch (Exception e) {
            return ;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
