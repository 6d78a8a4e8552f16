package com.elbebex.dm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.elbebex.dm.task.DownloadDatabase;
import com.elbebex.dm.task.DownloadTask;

import java.io.File;

/**
 * 应用内下载管理器：记录保存在本地数据库，下载在后台线程进行，支持暂停与断点续传。
 * 查询结果的 status 列为公开状态（1 等待，2 下载中，4 暂停，8 成功，16 失败），
 * raw_status 列为内部状态（190 等待，192 下载中，193~196 暂停/等待，200 成功，4xx 失败）。
 */
public class DownloadManager {
    /**
     * Public value of the computed status column for a finished download. It matches raw status
     * 200.
     */
    public static final int STATUS_SUCCESSFUL = 8;

    /**
     * DownloadTask sends this broadcast only to this app's own package.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_RAW_STATUS = "raw_status";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";

    /**
     * Any raw status not listed, including 4xx failures, maps to 16. Callers read columns through
     * the aliases, not the table names.
     */
    private static final String SELECT = "SELECT _id, uri, title, _data AS local_filename, visibility,"
            + " status AS raw_status,"
            + " CASE WHEN status = 190 THEN 1 WHEN status = 192 THEN 2"
            + " WHEN status BETWEEN 193 AND 196 THEN 4 WHEN status = 200 THEN 8 ELSE 16 END AS status,"
            + " total_bytes AS total_size, current_bytes AS bytes_so_far, lastmod AS last_modified_timestamp"
            + " FROM downloads";

    private final Context mContext;

    public DownloadManager(Context context) {
        // Keeps the application context so an Activity passed in is not held.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns -1 without inserting when no destination is set. Otherwise returns the new row id,
     * or -1 if the insert fails.
     */
    public long enqueue(Request request) {
        if (request.mDestination == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("uri", request.mUri.toString());
        values.put("_data", request.mDestination.getAbsolutePath());
        values.put("title", request.mDestination.getName());
        values.put("status", 190);
        values.put("visibility", request.mVisibility);
        // -1 marks the size as unknown until the server reports a length.
        values.put("total_bytes", -1);
        values.put("current_bytes", 0);
        values.put("lastmod", System.currentTimeMillis());
        long id = DownloadDatabase.get(mContext).getWritableDatabase().insert("downloads", null, values);
        if (id >= 0) {
            // DownloadTask resumes from the file's length, so an old file at the destination is
            // deleted to make the download start at 0.
            request.mDestination.delete();
            DownloadDatabase.notifyChange(mContext);
            DownloadTask.start(mContext, id);
        }
        return id;
    }

    public Cursor query(Query query) {
        String sql = SELECT;
        // Ids are longs, so they go into the IN list directly.
        if (query.mIds != null) {
            StringBuilder in = new StringBuilder();
            for (long id : query.mIds) {
                in.append(in.length() == 0 ? "" : ",").append(id);
            }
            sql += " WHERE _id IN (" + in + ")";
        }
        Cursor cursor = DownloadDatabase.get(mContext).getReadableDatabase().rawQuery(sql + " ORDER BY _id DESC", null);
        // The cursor refreshes whenever notifyChange fires on CONTENT_URI, and every write in this
        // package calls it.
        cursor.setNotificationUri(mContext.getContentResolver(), DownloadDatabase.CONTENT_URI);
        return cursor;
    }

    /**
     * 删除下载记录及已下载的文件
     */
    public int remove(long... ids) {
        int count = 0;
        for (long id : ids) {
            // Stops the task before deleting. If the task later finds the row gone, it deletes the
            // file as well.
            DownloadTask.stop(id);
            // The path must be read before the row is deleted.
            File file = DownloadDatabase.get(mContext).getFile(id);
            if (file != null) {
                file.delete();
            }
            count += DownloadDatabase.get(mContext).getWritableDatabase()
                    .delete("downloads", "_id = ?", new String[]{String.valueOf(id)});
        }
        DownloadDatabase.notifyChange(mContext);
        // Counts rows actually deleted, so unknown ids add 0.
        return count;
    }

    public void pauseDownload(long id) {
        ContentValues values = new ContentValues();
        values.put("status", 193);
        // Only waiting (190) or running (192) rows move to 193. Any other state changes nothing
        // and sends no notice.
        int n = DownloadDatabase.get(mContext).getWritableDatabase().update("downloads", values,
                "_id = ? AND status IN (190, 192)", new String[]{String.valueOf(id)});
        if (n > 0) {
            DownloadTask.stop(id);
            DownloadDatabase.notifyChange(mContext);
            // The stopped task returns 0 and posts nothing, so the paused state is shown here.
            DownloadTask.notifyProgress(mContext, id);
        }
    }

    /**
     * 继续暂停、失败或中断的下载，从已下载的位置接着下载
     */
    public void resumeDownload(long id) {
        // Leaves a running download untouched, including its status.
        if (DownloadTask.isRunning(id)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", 190);
        // Any row not yet successful goes back to waiting. The task continues from the file's
        // current length.
        int n = DownloadDatabase.get(mContext).getWritableDatabase().update("downloads", values,
                "_id = ? AND status != 200", new String[]{String.valueOf(id)});
        if (n > 0) {
            DownloadDatabase.notifyChange(mContext);
            DownloadTask.start(mContext, id);
        }
    }

    public static class Query {
        private long[] mIds;

        public Query setFilterById(long... ids) {
            // Null, the default, means no filter. The array is kept as given.
            mIds = ids;
            return this;
        }
    }

    public static class Request {
        private final Uri mUri;
        private File mDestination;
        private int mVisibility = 0;
        private boolean mVisibleInDownloadsUi = true;

        public Request(Uri uri) {
            mUri = uri;
        }

        /**
         * 保存到外部存储的公共目录 dirType 下的 subPath
         */
        public Request setDestinationInExternalFilesDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            // The mkdirs result is ignored. DownloadTask creates the parent again and fails with
            // 498 if it cannot.
            dir.mkdirs();
            mDestination = new File(dir, subPath);
            return this;
        }

        /**
         * 下载中是否显示通知栏进度（可见性 0 显示，2 隐藏）
         */
        public Request setShowRunningNotification(boolean show) {
            mVisibility = show ? 0 : 2;
            return this;
        }

        public Request setVisibleInDownloadsUi(boolean visible) {
            mVisibleInDownloadsUi = visible;
            return this;
        }
    }
}
