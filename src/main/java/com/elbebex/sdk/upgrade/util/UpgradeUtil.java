package com.elbebex.sdk.upgrade.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.elbebex.dm.DownloadManager;
import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.model.DownloadRecord;
import com.elbebex.sdk.upgrade.model.UpgradeInfo;
import com.zennora.openapi.common.utils.Md5Util;

import java.io.File;

public final class UpgradeUtil {

    /**
     * 安装包已在下载目录中且 MD5 与服务器一致
     */
    public static boolean isApkDownloaded(UpgradeInfo upgradeInfo) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                upgradeInfo.getApkFileName());
        // A missing file or an empty server MD5 counts as not downloaded, so a package that cannot
        // be verified is never reused.
        if (!file.exists() || TextUtils.isEmpty(upgradeInfo.apkMD5)) {
            return false;
        }
        // Compared ignoring case, so upper-case and lower-case hex digests of the same file match.
        return upgradeInfo.apkMD5.equalsIgnoreCase(Md5Util.md5(file));
    }

    /**
     * 该地址最近一次的下载记录，status 为内部状态
     */
    public static DownloadRecord findDownloadRecord(String url) {
        // The query has no filter. The first row in cursor order whose URI equals url is returned,
        // or null when none matches.
        Cursor cursor = new DownloadManager(UpgradeManager.getContext()).query(new DownloadManager.Query());
        try {
            while (cursor.moveToNext()) {
                if (TextUtils.equals(url, cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                    DownloadRecord record = new DownloadRecord();
                    record.downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    record.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_RAW_STATUS));
                    record.visible = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_VISIBILITY));
                    record.fileSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    record.label = cursor.getString(cursor.getColumnIndex("title"));
                    record.timestamp = cursor.getLong(cursor.getColumnIndex("last_modified_timestamp"));
                    return record;
                }
            }
            return null;
        } finally {
            // Closes the cursor on every path, including the early return of a match.
            cursor.close();
        }
    }

    public static PackageInfo getApkPackageInfo(Context context, String path) {
        try {
            // Null when the archive cannot be parsed. Any exception thrown while parsing also
            // gives null.
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安装包可以解析且是本应用的包
     */
    public static boolean isValidApk(Context context, String path) {
        PackageInfo info = getApkPackageInfo(context, path);
        // The archive must parse and carry exactly this app's package name. Null info counts as
        // invalid.
        return info != null && context.getPackageName().equals(info.packageName);
    }
}
