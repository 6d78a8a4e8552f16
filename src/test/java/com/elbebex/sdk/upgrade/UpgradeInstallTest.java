package com.elbebex.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.openapi.UpgradeApi;
import com.zennora.zhaopin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpgradeInstallTest extends UpgradeTestSupport {

    @Test
    public void installerGetsTheDownloadedPackageThroughTheFileProvider() throws Exception {
        // Order 2 with alert style 0 goes straight to download and install, so the first started
        // activity is the installer.
        publish(packageFile(), 2, 0, 0);
        UpgradeApi.checkUpgrade("launch", false, false, 0);

        waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // The installer gets a content URI from the app's file provider, plus a read grant on that
        // URI.
        assertEquals(app.getPackageName() + ".openapi.fileprovider", install.getData().getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void packageChangedSinceTheCheckFailsTheMd5AndIsDeleted() throws Exception {
        File apk = packageFile();
        publish(apk, 2, 0, 0);
        // Check-only: the answer, with its MD5, is cached without downloading.
        UpgradeApi.checkUpgrade("launch", false, false, 1);
        waitFor("the answer", () -> UpgradeApi.getUpgradeInfo().hasNewVersion);
        // the server's package is replaced after the answer gave its MD5
        FileOutputStream out = new FileOutputStream(apk, true);
        // One appended byte changes the file's MD5 from the one given in the answer.
        out.write(1);
        out.close();

        UpgradeApi.startDownload(UpgradeApi.getUpgradeInfo());

        String failed = app.getString(R.string.wk_upgrade_act_down_notify_verify_failed);
        waitFor("the verify toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The failed package is looked for in the public Download folder under the record's file
        // name.
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                UpgradeManager.getRecord("launch").getApkFileName());
        assertFalse(downloaded.exists());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
