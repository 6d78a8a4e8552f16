/*
 * Builds and posts a single shared download notification through SystemFacade under
 * DownloadTask.NOTIFICATION_ID. The public updateNotification picks one of two views: a
 * single-download view with title, status text, progress bar and a click broadcast carrying the
 * download id, or a summary view listing the titles of every visible download. The last single
 * download, a repost counter and one reused Notification.Builder persist between calls. Because
 * the builder is reused, each post keeps any builder fields the current path does not overwrite.
 * Clicks reach DownloadNotificationClickReceiver through the broadcast action it declares.
 */
package com.elbebex.dm.task;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elbebex.dm.utils.BLLog;
import com.elbebex.dm.utils.BLResource;

import java.util.Collection;

@SuppressLint("NewApi")
public class DownloadNotification {

    private SystemFacade mSystemFacade;

    private Context mContext;
    private DownloadInfo mInfo;

    /**
     * Holds the collection from the latest update call; only the summary path reads it.
     */
    private Collection<DownloadInfo> mDownloadings;

    /**
     * Counts reposts made after the update list empties; it is reset to 0 each time a single
     * visible download is posted.
     */
    private int mCount = 0;
    /**
     * Shared across both views, so a content intent set by the single view is still attached when
     * the summary view is posted.
     */
    private Notification.Builder mBuilder;

    public DownloadNotification(Context context, SystemFacade systemFacade) {
        mContext = context;
        mSystemFacade = systemFacade;
        mBuilder = new Notification.Builder(mContext);
    }

    public void updateNotification(Collection<DownloadInfo> downloads, Collection<DownloadInfo> updateDownloads) {

        BLLog.d("updateNotification info " + updateDownloads);

        // mInfo is kept from the previous call, so an empty list can still repost the last single
        // download.
        mDownloadings = updateDownloads;

        if (updateDownloads.size() == 1) {
            mInfo = updateDownloads.iterator().next();
            if (isActiveAndVisible(mInfo) || isCompleteAndVisible(mInfo)) {
                mCount = 0;
                updateNotification(mInfo);
            }
        } else if (updateDownloads.size() == 0 && mInfo != null) {

            // Repost the last single download a limited number of times after the list empties
            if (isActiveAndVisible(mInfo) || isCompleteAndVisible(mInfo)) {
                // After a single post, two empty updates each repost with mCount going 1 then 2,
                // and a third empty update posts nothing.
                if (mCount < 2) {
                    mCount++;
                    updateNotification(mInfo);
                }
            }

        } else {
            updateMoreNotification(this.mDownloadings);
        }
    }

    private void updateNotification(DownloadInfo info) {

        BLLog.d("download info " + info.mCurrentBytes + "  " + info.mTotalBytes);

        int progress = getDownloadProgress(info.mCurrentBytes, info.mTotalBytes);

        mBuilder.setWhen(0);
        mBuilder.setContentTitle(info.mTitle);
        mBuilder.setContentText(decodeStatus(mContext, info.mStatus, progress, info.mAllowedNetworkTypes));
        mBuilder.setProgress(100, progress, false);
        mBuilder.setSmallIcon(BLResource.getDrawableId("wk_upgrade_dm_icon", mContext));

        Intent clickIntent = new Intent(DownloadNotificationClickReceiver.ACTION_DOWNLOAD_NOTIFICATION);
        clickIntent.setPackage(mContext.getPackageName());
        long id = info.mId;
        clickIntent.putExtra("DownloadID", id);

        // Derives the request code from the current time in seconds, and FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching existing PendingIntent.
        int requestCode = (int) (System.currentTimeMillis() / 1000);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mSystemFacade.postNotification(DownloadTask.NOTIFICATION_ID, mBuilder.getNotification());
    }

    /**
     * Hidden entries are skipped, with no post if none remain and the single view if exactly one
     * remains. Otherwise the titles are joined with "、" and the visible count is formatted into
     * the title.
     */
    private void updateMoreNotification(Collection<DownloadInfo> currentDownloads) {

        BLLog.d("updateMoreNotification info " + currentDownloads);

        StringBuilder sb = new StringBuilder();

        int count = 0;
        DownloadInfo info = null;
        for (DownloadInfo download : currentDownloads) {
            // visibility 2 means the download is hidden
            if (download.mVisibility != 2) {
                sb.append(download.mTitle);
                sb.append("、");
                count++;
                info = download;
            }
        }

        if (count == 0) {
            return ;
        }

        if (count == 1) {
            updateNotification(info);
            return;
        }

        // drop the trailing separator
        sb.replace(sb.length() - 1, sb.length(), "");

        String text = mContext.getString(BLResource.getStringId("wk_dm_downloading", mContext), count);

        mBuilder.setWhen(0);
        mBuilder.setContentTitle(text);
        // Zero max and progress remove the progress bar left over from a single-download post.
        mBuilder.setProgress(0, 0, false);
        mBuilder.setContentText(sb.toString());
        mBuilder.setSmallIcon(BLResource.getDrawableId("wk_upgrade_dm_icon", mContext));
        mSystemFacade.postNotification(DownloadTask.NOTIFICATION_ID, mBuilder.getNotification());
    }

    /**
     * Maps a status code to localized text followed by a tab and the percentage, so status 193 at
     * 40 shows the paused string then "40%". For status 195, a netType of -1 picks the paused text
     * and any other value picks the waiting text. Unlisted codes get the failed text.
     */
    private static String decodeStatus(Context context, int status, int progress, int netType) {

        String result = null;

        if (status == 190) {
            result = context.getString(BLResource.getStringId("wk_dm_download_waited_file", context)) + "\t" + progress + "%";
        } else if (status == 192) {
            result = (progress) + "%";
        } else if (status == 193) {
            result = context.getString(BLResource.getStringId("wk_dm_download_paused_file", context)) + "\t" + progress + "%";
        } else if (status == 195) {
            if (netType == -1) {
                result = context.getString(BLResource.getStringId("wk_dm_download_paused_file", context)) + "\t" + progress + "%";
            } else {
                result = context.getString(BLResource.getStringId("wk_dm_download_waiting", context)) + "\t" + progress + "%";
            }
        } else if (status == 498) {
            result = context.getString(BLResource.getStringId("wk_dm_download_failed_storage", context)) + "\t" + progress + "%";
        } else {
            result = context.getString(BLResource.getStringId("wk_dm_download_failed", context)) + "\t" + progress + "%";
        }

        return result;
    }

    /**
     * An unknown or zero total yields 0; otherwise 512 of 2048 bytes gives 51200 / 2048 = 25.
     */
    private static int getDownloadProgress(long progress, long max) {
        if (max <= 0) {
            return 0;
        }
        return (int)((progress * 100) / (max));
    }

    private static boolean isActiveAndVisible(DownloadInfo info) {
        return 100 <= info.mStatus && info.mStatus < 200
        		&& info.mVisibility != 2
        		&& info.mStatus != 490;
    }

    /**
     * Status exactly 200 matches neither this nor isActiveAndVisible, so the single view is not
     * posted for it.
     */
    private static boolean isCompleteAndVisible(DownloadInfo info) {
        return info.mStatus > 200
        		&& info.mVisibility != 2
        		&& info.mStatus != 490;
    }
}
