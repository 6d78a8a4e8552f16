package com.elbebex.dm.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.elbebex.dm.DownloadManager;
import com.elbebex.dm.utils.BLLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程下载一条记录：按已下载字节续传，过程中更新记录与通知，结束后广播 DOWNLOAD_COMPLETE。
 */
public final class DownloadTask implements Runnable {
    /**
     * One notification id is shared by all downloads. RealSystemFacade narrows it to int.
     */
    static final long NOTIFICATION_ID = -2004318072L;
    /**
     * Maps each id to its live task. Guarded by the class lock.
     */
    private static final Map<Long, DownloadTask> sRunning = new HashMap<Long, DownloadTask>();
    private static DownloadNotification sNotification;
    private static RealSystemFacade sFacade;
    private static Context sContext;

    private final Context mContext;
    private final long mId;
    private volatile boolean mStopped;

    private DownloadTask(Context context, long id) {
        mContext = context;
        mId = id;
    }

    /**
     * At most one task runs per id. A second start while one is registered does nothing.
     */
    public static synchronized void start(Context context, long id) {
        if (sRunning.containsKey(id)) {
            return;
        }
        DownloadTask task = new DownloadTask(context.getApplicationContext(), id);
        sRunning.put(id, task);
        new Thread(task, "wk-dm-" + id).start();
    }

    public static synchronized void stop(long id) {
        // Removing the entry first lets start() launch a new task for the id while the old thread
        // is still ending.
        DownloadTask task = sRunning.remove(id);
        if (task != null) {
            task.mStopped = true;
        }
    }

    public static synchronized boolean isRunning(long id) {
        return sRunning.containsKey(id);
    }

    private static synchronized void finished(DownloadTask task) {
        // Removes only its own entry, so a newer task started after stop() stays registered.
        if (sRunning.get(task.mId) == task) {
            sRunning.remove(task.mId);
        }
    }

    /**
     * 用记录的当前状态刷新下载通知
     */
    public static void notifyProgress(Context context, long id) {
        // The record is read before taking the class lock.
        DownloadInfo info = DownloadDatabase.get(context).getInfo(id);
        if (info == null) {
            return;
        }
        synchronized (DownloadTask.class) {
            // Recreated when the application context changes.
            if (sNotification == null || sContext != context.getApplicationContext()) {
                sContext = context.getApplicationContext();
                sFacade = new RealSystemFacade(context.getApplicationContext());
                sNotification = new DownloadNotification(context.getApplicationContext(), sFacade);
            }
            if (info.mStatus == 200 && info.mVisibility != 2) {
                sFacade.cancelNotification(NOTIFICATION_ID);
                return;
            }
            // Passes only this one download, so the notification reflects a single record.
            sNotification.updateNotification(new ArrayList<DownloadInfo>(), Collections.singletonList(info));
        }
    }

    private void update(int status, long current, long total) {
        ContentValues values = new ContentValues();
        // A status of 0 or less keeps the stored status and updates only progress.
        if (status > 0) {
            values.put("status", status);
        }
        values.put("current_bytes", current);
        values.put("total_bytes", total);
        values.put("lastmod", System.currentTimeMillis());
        // The switch to running succeeds only from waiting, so a pause that got in first is not
        // overwritten.
        String where = status == 192 ? "_id = ? AND status = 190" : "_id = ?";
        DownloadDatabase.get(mContext).getWritableDatabase().update("downloads", values, where,
                new String[]{String.valueOf(mId)});
        DownloadDatabase.notifyChange(mContext);
        notifyProgress(mContext, mId);
    }

    @Override
    public void run() {
        int status;
        try {
            status = download();
        } catch (Exception e) {
            BLLog.d("download " + mId + " failed: " + e);
            status = 495;
        }
        // From here isRunning is false, so resumeDownload can start the id again.
        finished(this);
        // 0 means paused or removed: no status write and no broadcast.
        if (status > 0) {
            DownloadInfo info = DownloadDatabase.get(mContext).getInfo(mId);
            if (info != null) {
                // download() has already written success.
                if (status != 200) {
                    update(status, info.mCurrentBytes, info.mTotalBytes);
                }
                Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                intent.setPackage(mContext.getPackageName());
                intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, mId);
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * 返回结束状态；被暂停或删除时返回 0
     */
    private int download() throws Exception {
        DownloadInfo info = DownloadDatabase.get(mContext).getInfo(mId);
        if (info == null || mStopped) {
            return 0;
        }
        File file = new File(info.mFileName);
        // Continues from whatever the file holds. A file deleted by enqueue starts at 0.
        long current = file.exists() ? file.length() : 0;
        update(192, current, info.mTotalBytes);

        HttpURLConnection conn = (HttpURLConnection) new URL(info.mUri).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (current > 0) {
            conn.setRequestProperty("Range", "bytes=" + current + "-");
        }
        int code = conn.getResponseCode();
        // 206 means the server honoured the range. 200 means it sent the whole file, so the file
        // is rewritten from 0.
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        if (code != HttpURLConnection.HTTP_OK && !append) {
            conn.disconnect();
            // HTTP error codes are stored as they are. Any other code, such as a 3xx, becomes 494.
            return code >= 400 && code < 600 ? code : 494;
        }
        if (!append) {
            current = 0;
        }
        long length = conn.getContentLength();
        // For example, 1000 bytes on disk and a 500-byte partial body give a total of 1500. The
        // total is -1 when the length is unknown.
        long total = length < 0 ? -1 : current + length;
        File dir = file.getParentFile();
        // Returns 498 when the parent directory cannot be created.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            conn.disconnect();
            return 498;
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file, append);
        long lastUpdate = System.currentTimeMillis();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Checked after each read, so a stop takes effect within one read, up to the read
                // timeout.
                if (mStopped) {
                    break;
                }
                // 进度只记录到本块之前，文件写完关闭后才记为下载完成
                long now = System.currentTimeMillis();
                // Progress is written at most about every 300 ms.
                if (now - lastUpdate > 300) {
                    lastUpdate = now;
                    update(-1, current, total);
                }
                out.write(buffer, 0, n);
                current += n;
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        if (mStopped) {
            // A missing row means remove() took it, so the partial file is deleted too. Otherwise
            // the bytes so far are kept for resuming.
            if (DownloadDatabase.get(mContext).getInfo(mId) == null) {
                file.delete();
            } else {
                update(-1, current, total);
            }
            return 0;
        }
        // A known length that was not fully received is failure 495. With an unknown length, any
        // end of stream counts as success.
        if (total >= 0 && current != total) {
            return 495;
        }
        // The total becomes the bytes received, which replaces -1 when the length was unknown.
        update(200, current, current);
        return 200;
    }
}
