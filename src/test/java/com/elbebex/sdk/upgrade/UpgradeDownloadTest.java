package com.elbebex.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.elbebex.dm.DownloadManager;
import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.openapi.UpgradeApi;
import com.elbebex.sdk.upgrade.ui.DownloadAct;
import com.elbebex.sdk.upgrade.ui.WarningAct;
import com.elbebex.sdk.upgrade.util.UpgradeUtil;
import com.elbebex.sdk.upgrade.widget.LtPrgHorizontalDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest extends UpgradeTestSupport {

    /** Checks with order 2 (download, then install) and the given download style; returns the started screen. */
    private Intent check(int downloadStyle) throws Exception {
        // Order 2 is download then install, and alert style 0 shows no alert.
        publish(packageFile(), 2, 0, downloadStyle);
        UpgradeApi.checkUpgrade("launch", false, false, 0);
        // The record for "launch" exists once the answer has been handled.
        waitFor("the answer", () -> UpgradeManager.getRecord("launch") != null);
        // This can be null: download style 1 starts no screen.
        return shadowOf(app).getNextStartedActivity();
    }

    private int publicStatus() {
        DownloadManager dm = new DownloadManager(app);
        // The download id comes from the SDK's record, looked up by the answer's download URL.
        long id = UpgradeUtil.findDownloadRecord(UpgradeManager.getRecord("launch").downloadUrl).downloadId;
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
        try {
            c.moveToFirst();
            return c.getInt(c.getColumnIndex("status"));
        } finally {
            c.close();
        }
    }

    /**
     * peek leaves the installer intent queued for later assertions.
     */
    private void waitForInstaller() throws Exception {
        waitFor("the installer", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
    }

    @Test
    public void notificationTapPausesAndResumesTheDownload() throws Exception {
        // A 100 ms delay between chunks keeps the download running long enough to tap its
        // notification.
        server.chunkDelayMillis = 100;
        // Download style 1 runs in the background and starts no screen.
        assertNull(check(1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting for status 2 (running) as well as a notification ensures the tap below hits a
        // download in progress.
        waitFor("the progress notification", () -> publicStatus() == 2 /* running */
                && !shadowOf(nm).getAllNotifications().isEmpty());
        Notification running = shadowOf(nm).getAllNotifications().get(0);

        running.contentIntent.send();
        waitFor("the pause", () -> publicStatus() == 4 /* paused */);
        assertTrue(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)
                .startsWith(app.getString(com.zennora.zhaopin.R.string.wk_dm_download_paused_file)));

        // With no chunk delay, the resumed download finishes quickly.
        server.chunkDelayMillis = 0;
        // The notification is read again: the paused one carries the intent that resumes the
        // download.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        waitForInstaller();
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, publicStatus());
    }

    @Test
    public void foregroundDownloadShowsProgressThenInstalls() throws Exception {
        Intent intent = check(2);
        assertEquals(DownloadAct.class.getName(), intent.getComponent().getClassName());

        DownloadAct act = Robolectric.buildActivity(DownloadAct.class, intent).setup().get();

        // Download style 2 shows a progress dialog on the foreground screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LtPrgHorizontalDlg);
        waitForInstaller();
        assertTrue(act.isFinishing());
    }

    @Test
    public void foregroundDownloadOnMobileDataAsksFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        DownloadAct act = Robolectric.buildActivity(DownloadAct.class, check(2)).setup().get();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();

        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof LtPrgHorizontalDlg);
        waitForInstaller();
        assertTrue(act.isFinishing());
    }

    private AlertDialog warningOnMobileData() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        Intent intent = check(1);
        assertEquals(WarningAct.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WarningAct.class, intent).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mobileDataWarningOkDownloadsAndInstalls() throws Exception {
        warningOnMobileData().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitForInstaller();
    }

    @Test
    public void mobileDataWarningCancelOrBackDownloadsNothing() throws Exception {
        warningOnMobileData().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A condition that is always true makes waitFor run the main looper for one 50 ms round.
        waitFor("the answer", () -> true);
        assertNull(UpgradeUtil.findDownloadRecord(UpgradeManager.getRecord("launch").downloadUrl));

        // A second warning is opened with a bare intent. Cancelling it is the back button.
        Robolectric.buildActivity(WarningAct.class, new Intent(app, WarningAct.class)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).cancel();
        waitFor("the answer", () -> true);
        assertNull(UpgradeUtil.findDownloadRecord(UpgradeManager.getRecord("launch").downloadUrl));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
