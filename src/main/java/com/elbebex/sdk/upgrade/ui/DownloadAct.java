/*
 * Downloads the APK for the record named by the checkPoint extra and shows its progress. onCreate
 * finishes early when the extra or record is missing, or, when the APK is already present, sends a
 * message with what 3 through UpgradeManager and finishes. Otherwise it looks up an earlier
 * download by URL and, on a mobile network outside silent mode, first asks the user through a
 * warning dialog whose listeners call startOrResume or finish. startOrResume starts, restarts or
 * resumes the download, shows the progress dialog and registers DownloadObserver on a cursor for
 * that download id; the observer updates progress and ends the activity, and onDestroy unregisters
 * and closes the cursor.
 */
package com.elbebex.sdk.upgrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elbebex.dm.DownloadManager;
import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.model.DownloadRecord;
import com.elbebex.sdk.upgrade.model.UpgradeInfo;
import com.elbebex.sdk.upgrade.util.ConnectionUtil;
import com.elbebex.sdk.upgrade.util.ResourceUtil;
import com.elbebex.sdk.upgrade.util.ToastUtil;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.elbebex.sdk.upgrade.util.UpgradeUtil;
import com.elbebex.sdk.upgrade.widget.CustomDialog;
import com.elbebex.sdk.upgrade.widget.LtPrgHorizontalDlg;
import com.zennora.openapi.common.log.WkLog;

public class DownloadAct extends Activity {
    /**
     * Package-private so DownloadObserver can update and dismiss it; null until showProgressDialog
     * runs.
     */
    LtPrgHorizontalDlg progressDialog;
    /**
     * Cursor over the single tracked download, requeried by DownloadObserver on each change.
     */
    Cursor downloadCursor;
    /**
     * Built with a Handler on the thread that creates the activity, so onChange is delivered on
     * that thread's looper.
     */
    private ContentObserver cursorObserver = new DownloadObserver(this, new Handler());
    private String checkPoint;
    UpgradeInfo upgradeInfo;

    // 下载
    private void observeDownload(final long downloadId) {
        DownloadManager downloadManager = new DownloadManager(this);

        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        downloadCursor = downloadManager.query(q);
        if (null != downloadCursor) {
            downloadCursor.registerContentObserver(cursorObserver);
            // 下载可能在注册之前已经完成
            cursorObserver.dispatchChange(false, null);
        }
    }

    private void startDownload(final DownloadManager dm) {
        UpgradeStats.onEvent("upgrade_1024");

        DownloadManager.Request req = new DownloadManager.Request(
                Uri.parse(upgradeInfo.downloadUrl));
        req.setDestinationInExternalFilesDir(Environment.DIRECTORY_DOWNLOADS,
                upgradeInfo.getApkFileName());
        req.setShowRunningNotification(false);
        req.setVisibleInDownloadsUi(false);
        // A negative id is treated as failure: a toast is shown and the activity closes.
        long id = dm.enqueue(req);
        if (id >= 0) {
            showProgressDialog();
            observeDownload(id);
        } else {
            ToastUtil.show(DownloadAct.this, "下载失败");
            finish();
        }
    }

    final void startOrResume(final DownloadManager dm, final DownloadRecord record) {
        // No earlier record means a fresh download.
        if (null == record) {
            // 项目首次下载
            startDownload(dm);
            return;
        }

        // Any status other than 190 or 192 removes the old entry and starts over; only those two
        // statuses are resumed in place.
        if (record.status != 190
                && record.status != 192) {
            UpgradeStats.onEvent("upgrade_1026");

            // 重新下载
            dm.remove(record.downloadId);
            startDownload(dm);
            return;
        }

        // 断点续传
        UpgradeStats.onEvent("upgrade_1025");

        // The dialog and the observer are set up before resuming, so progress from the resumed
        // transfer is caught.
        showProgressDialog();
        observeDownload(record.downloadId);
        dm.resumeDownload(record.downloadId);
    }

    private void showProgressDialog() {
        progressDialog = new LtPrgHorizontalDlg(this);
        progressDialog.show(
                ResourceUtil.getStringId("wk_upgrade_act_new_version_downloading_title", this),
                ResourceUtil.getStringId("wk_upgrade_act_new_version_downloading", this));
        progressDialog.setTitleGone();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The initial max comes from the record's apkSize; DownloadObserver replaces it with the
        // size the download reports.
        progressDialog.setMax((int) upgradeInfo.apkSize);
        progressDialog.setProgress(1);
    }

    @Override
    public void finish() {
        super.finish();
        // 去掉activity关闭时默认动画效果
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            checkPoint = getIntent().getStringExtra("checkPoint");
            if (TextUtils.isEmpty(checkPoint)) {
                finish();
                return;
            }

            upgradeInfo = UpgradeManager.getRecord(checkPoint);
            if (null == upgradeInfo) {
                finish();
                return;
            }

            // An APK already on disk skips the download entirely.
            if (UpgradeUtil.isApkDownloaded(upgradeInfo)) {
                UpgradeStats.onEvent("upgrade_1023");

                // 通知应用层,apk已下载
                Message message = new Message();
                message.what = 3;
                UpgradeManager.dispatchMessage(message);
                finish();
                return;
            }

            // 取得apk下载信息
            DownloadRecord record = UpgradeUtil.findDownloadRecord(upgradeInfo.downloadUrl);

            // 初始化下载管理器
            final DownloadManager dm = new DownloadManager(UpgradeManager.getContext());

            // 判断wifi连接状态
            if (!UpgradeManager.isSilent()
                    && ConnectionUtil.isMobileNetwork(this)) {
                // 非WIFI状态
                UpgradeStats.onEvent("upgrade_1032");

                // The confirm listener keeps dm and record so startOrResume runs with the same
                // state once the user agrees; the cancel button and a back-key cancel both finish
                // the activity.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(ResourceUtil.getStringId("wk_upgrade_dialog_warning_title"
                        , this));
                builder.setMessage(ResourceUtil.getStringId("wk_upgrade_dialog_warning_message"
                        , this));
                builder.setPositiveButton(ResourceUtil.getStringId("wk_upgrade_dialog_ok", this),
                        new DownloadConfirmListener(this, dm, record));
                builder.setNegativeButton(ResourceUtil.getStringId("wk_upgrade_dialog_cancle", this),
                        new DownloadNegativeListener(this));
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DownloadCancelListener(this));
                dialog.show();
                // Returning here leaves starting the download to the dialog's confirm button.
                return;
            }

            // 执行下载
            startOrResume(dm, record);
        } catch (Exception e) {
            // An exception during setup is only logged; the activity is not finished here.
            WkLog.d("DownloadAct", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor exists only if observeDownload ran, and errors during teardown are ignored.
        if (downloadCursor != null) {
            try {
                downloadCursor.unregisterContentObserver(cursorObserver);
                downloadCursor.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
