package com.elbebex.dm.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

/**
 * 下载记录表
 */
public final class DownloadDatabase extends SQLiteOpenHelper {
    /**
     * Serves as the key for change notifications on the downloads table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.elbebex.dm/downloads");

    private static DownloadDatabase sInstance;
    private final Context mContext;

    private DownloadDatabase(Context context) {
        super(context, "wk_dm_downloads.db", null, 1);
        mContext = context;
    }

    /**
     * Rebuilt when called with a different application context, so one instance exists per
     * application context.
     */
    public static synchronized DownloadDatabase get(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DownloadDatabase(app);
        }
        return sInstance;
    }

    public static void notifyChange(Context context) {
        context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, _data TEXT,"
                + " title TEXT, status INTEGER, visibility INTEGER, total_bytes INTEGER,"
                + " current_bytes INTEGER, lastmod INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 读取一条下载记录，不存在时返回 null
     */
    public DownloadInfo getInfo(long id) {
        // The column order must match the getters below.
        Cursor c = getReadableDatabase().rawQuery("SELECT uri, _data, title, status, visibility,"
                + " total_bytes, current_bytes FROM downloads WHERE _id = ?", new String[]{String.valueOf(id)});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DownloadInfo info = new DownloadInfo();
            info.mId = id;
            info.mUri = c.getString(0);
            info.mFileName = c.getString(1);
            info.mTitle = c.getString(2);
            info.mStatus = c.getInt(3);
            info.mVisibility = c.getInt(4);
            info.mTotalBytes = c.getLong(5);
            info.mCurrentBytes = c.getLong(6);
            return info;
        } finally {
            // The cursor is closed here even when the row is missing.
            c.close();
        }
    }

    /**
     * Returns null when the row is missing or has no path.
     */
    public File getFile(long id) {
        DownloadInfo info = getInfo(id);
        return info == null || info.mFileName == null ? null : new File(info.mFileName);
    }
}
