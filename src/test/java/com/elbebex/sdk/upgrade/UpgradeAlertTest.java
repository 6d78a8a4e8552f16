package com.elbebex.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.openapi.UpgradeApi;
import com.elbebex.sdk.upgrade.ui.AlertActivity;
import com.elbebex.sdk.upgrade.util.UpgradeUtil;
import com.zennora.zhaopin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAlertTest extends UpgradeTestSupport {
    private final List<String> events = new ArrayList<>();

    private AlertActivity showAlert(int alertStyle) throws Exception {
        // Publishes a package with the given alert style. strategyType below carries 1 in the low
        // bits and the style from bit 3 up.
        publish(packageFile(), 1, alertStyle, 0);
        // Events are recorded in order, so the string comparisons check the callback sequence.
        UpgradeManager.setListener(new UpgradeCheckTest.ListenerAdapter() {
            public void onUpgradeDialogShow() { events.add("show"); }
            public void onConfirmClick() { events.add("confirm"); }
            public void onForceConfirmClick() { events.add("forceConfirm"); }
            public void onCancelClick() { events.add("cancel"); }
        });
        UpgradeApi.checkUpgrade("launch", false, false, 0);
        // The check finishes asynchronously, so the test polls for the started alert.
        waitFor("the alert", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("launch", intent.getStringExtra("checkPoint"));
        // Shift binds tighter than |. Style 1 gives 1 | 8 = 9, and style 2 gives 1 | 16 = 17.
        assertEquals(1 | alertStyle << 3, intent.getIntExtra("strategyType", -1));
        assertEquals(99, UpgradeManager.getRecord("launch").versionCode);
        return Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
    }

    @Test
    public void normalAlertCancelStopsTheChain() throws Exception {
        AlertActivity alert = showAlert(1);

        alert.findViewById(R.id.wk_upgrade_negativeButton).performClick();

        assertTrue(alert.isFinishing());
        assertEquals("[show, cancel]", events.toString());
        // Lets pending work run once, so a download started by cancel would show in the checks
        // below.
        waitFor("the message", () -> true);
        assertNull(UpgradeUtil.findDownloadRecord(UpgradeManager.getRecord("launch").downloadUrl));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void forcedAlertHasNoCancelIgnoresBackAndStaysOpenOnConfirm() throws Exception {
        AlertActivity alert = showAlert(2);
        assertEquals(View.GONE, alert.findViewById(R.id.wk_upgrade_negativeButton).getVisibility());

        // Back on a forced alert is ignored, and the alert stays open.
        alert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(alert.isFinishing());

        alert.findViewById(R.id.wk_upgrade_positiveButton).performClick();

        // Forced confirm keeps the alert open while the package downloads and the installer
        // starts.
        assertFalse(alert.isFinishing());
        assertEquals("[show, forceConfirm]", events.toString());
        waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
