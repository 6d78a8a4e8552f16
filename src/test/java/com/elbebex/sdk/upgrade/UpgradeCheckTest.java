package com.elbebex.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennora.zhaopin.R;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.openapi.UpgradeApi;
import com.elbebex.sdk.upgrade.openapi.UpgradeInfo;
import com.elbebex.sdk.upgrade.openapi.UpgradeStateListener;
import com.elbebex.sdk.upgrade.ui.ProgressAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test gets a new server with no versions until publish is called.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest extends UpgradeTestSupport {

    @Test
    public void checkOnlyCachesThenStartDownloadFetchesAndInstalls() throws Exception {
        publish(packageFile(), 1, 1, 0);

        // With the last argument 1 the answer is only cached. No screen is started, as asserted
        // below.
        UpgradeApi.checkUpgrade("settings", false, false, 1);
        waitFor("the cached answer", () -> UpgradeApi.getUpgradeInfo().hasNewVersion);
        UpgradeInfo info = UpgradeApi.getUpgradeInfo();
        assertEquals("9.9", info.versionName);
        // An MD5 of 16 bytes in hex is 32 characters.
        assertEquals(32, info.apkMD5.length());
        // peek leaves the queue as it is, unlike getNextStartedActivity.
        assertNull("check-only starts no screen", shadowOf(app).peekNextStartedActivity());

        UpgradeApi.startDownload(info);

        waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void noNetworkReportsAnEmptyResultAndToasts() {
        network(-1);
        final List<UpgradeInfo> results = new ArrayList<>();
        UpgradeManager.setListener(new ListenerAdapter() {
            @Override
            public void onCheckFinish(UpgradeInfo upgradeInfo) {
                results.add(upgradeInfo);
            }
        });

        // There is no waitFor: without a network, the listener has already had its single result
        // when checkUpgrade returns.
        UpgradeApi.checkUpgrade("launch", false, true, 0);

        assertEquals(1, results.size());
        assertFalse(results.get(0).hasNewVersion);
        assertEquals(app.getString(R.string.wk_upgrade_toast_no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void interactiveCheckWithoutNewerVersionToastsAndCloses() throws Exception {
        publishSameVersion();
        ActivityController<ProgressAct> progress = startProgressAct("about");

        waitFor("the answer", () -> progress.get().isFinishing());
        assertEquals(app.getString(R.string.wk_upgrade_toast_no_new_version), ShadowToast.getTextOfLatestToast());
        // When there is no newer version, no record is kept for the check point.
        assertNull(UpgradeManager.getRecord("about"));
    }

    @Test
    public void interactiveCheckWithFailedAnswerToastsCheckNetwork() throws Exception {
        // the server knows no versions of this app and answers 404
        ActivityController<ProgressAct> progress = startProgressAct("about");

        waitFor("the answer", () -> progress.get().isFinishing());
        assertEquals(app.getString(R.string.wk_upgrade_toast_check_network), ShadowToast.getTextOfLatestToast());
        // the check is over: a new one may start
        assertEquals(0, UpgradeApi.checkUpgrade("about", false, false, 1));
    }

    private void publishSameVersion() throws Exception {
        // The version code is lowered after publishing. The test then expects the check to find
        // nothing newer.
        publish(packageFile(), 1, 1, 0).versionCode = 1;
    }

    private ActivityController<ProgressAct> startProgressAct(String checkPoint) {
        // The third argument true makes the check interactive and starts ProgressAct. Its intent
        // is consumed here.
        UpgradeApi.checkUpgrade(checkPoint, false, true, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ProgressAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProgressAct.class, intent).setup();
    }

    /** Listener with empty bodies. */
    public static class ListenerAdapter implements UpgradeStateListener {
        public void onCheckFinish(UpgradeInfo upgradeInfo) { }
        public void onUpgradeDialogShow() { }
        public void onUpgradeDialogDismiss() { }
        public void onConfirmClick() { }
        public void onForceConfirmClick() { }
        public void onCancelClick() { }
    }
}
