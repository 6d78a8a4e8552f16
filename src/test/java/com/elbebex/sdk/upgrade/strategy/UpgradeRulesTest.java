package com.elbebex.sdk.upgrade.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.elbebex.sdk.upgrade.core.TypedHandler;
import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.model.UpgradeInfo;
import com.elbebex.sdk.upgrade.openapi.AppRegInfo;
import com.elbebex.sdk.upgrade.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeRulesTest {

    @Before
    public void setUp() {
        // A null check URL means there is no server. The answers here are fed in with
        // sendUpgradeInfo.
        UpgradeManager.init(RuntimeEnvironment.getApplication(), new AppRegInfo("TEST_APP", "test", null));
    }

    private static String chain(int packed) {
        StringBuilder sb = new StringBuilder();
        // The chain starts at next, so the router itself is left out of the result.
        for (Strategy s = new RouterStrategy(packed, "cp").next; s != null; s = s.next) {
            sb.append(s.getClass().getSimpleName().replace("Strategy", "")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void lowBitsOfThePackedTypeOrderTheSteps() {
        // The low three bits hold the order: 1 gives alert first, 0 gives download first, and 2
        // leaves the alert out.
        assertEquals("Alert Download Install", chain(1));
        assertEquals("Download Alert Install", chain(0));
        assertEquals("Download Install", chain(2));
        // the alert and download fields do not change the order
        assertEquals("Alert Download Install", chain(1 | 2 << 3 | 2 << 6));
    }

    @Test
    public void alertFieldZeroSkipsTheScreenAndDownloadFieldTwoOpensTheForegroundScreen() {
        // 1 | 0 << 3 | 2 << 6 is 129: order 1, alert field 0, download field 2.
        new RouterStrategy(1 | 0 << 3 | 2 << 6, "cp").run();

        assertEquals("com.elbebex.sdk.upgrade.ui.DownloadAct",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private UpgradeInfo answer(String enabled, int versionCode, int alertStyle, int downloadStyle) {
        UpgradeInfo info = new UpgradeInfo();
        info.checkPoint = "cp";
        info.enabled = enabled;
        info.versionCode = versionCode;
        info.alertStyle = alertStyle;
        info.downloadStyle = downloadStyle;
        return info;
    }

    private com.elbebex.sdk.upgrade.openapi.UpgradeInfo dispatch(UpgradeInfo answer) {
        // A check is started first so that the answer sent next is delivered to it.
        UpgradeManager.getInstance().checkUpgrade("cp", false, false, 1);
        UpgradeManager.sendUpgradeInfo(answer);
        shadowOf(Looper.getMainLooper()).idle();
        return UpgradeManager.getUpgradeInfo("cp");
    }

    @Test
    public void onlyAnEnabledStrictlyNewerVersionCounts() {
        int installed = AppUtil.getVersionCode(RuntimeEnvironment.getApplication());

        // An equal version code never counts, even with enabled "0".
        assertFalse(dispatch(answer("0", installed, 1, 0)).hasNewVersion);
        // enabled "1" drops even a newer version.
        assertFalse(dispatch(answer("1", installed + 1, 1, 0)).hasNewVersion);
        com.elbebex.sdk.upgrade.openapi.UpgradeInfo newer = dispatch(answer("0", installed + 1, 1, 2));
        assertTrue(newer.hasNewVersion);
        // Alert style 1 with download style 2 is not forced; both fields must be 2.
        assertFalse("forced only when alert and download are both forced", newer.isForceUpgrade);
        assertTrue(dispatch(answer("0", installed + 1, 2, 2)).isForceUpgrade);
    }

    @Test
    public void messagesGoToTheFirstHandlerForTheirCodeAndDownloadDoneWaits() {
        final List<String> got = new ArrayList<>();
        // This handler is registered first, so it takes code 2 ahead of the second handler.
        UpgradeManager.registerHandler(new TypedHandler(new int[]{2}) {
            @Override
            public void handleMessage(Message msg) {
                got.add("alert" + msg.what);
            }
        });
        UpgradeManager.registerHandler(new TypedHandler(new int[]{2, 3}) {
            @Override
            public void handleMessage(Message msg) {
                got.add("download" + msg.what);
            }
        });
        Message alert = new Message();
        alert.what = 2;
        Message done = new Message();
        done.what = 3;
        Message other = new Message();
        other.what = 9;

        UpgradeManager.dispatchMessage(alert);
        UpgradeManager.dispatchMessage(done);
        // Code 9 has no handler and is never delivered.
        UpgradeManager.dispatchMessage(other);
        shadowOf(Looper.getMainLooper()).idle();
        // Code 3 is not delivered on a plain idle.
        assertEquals("[alert2]", got.toString());

        // The 300 ms of looper time lets the delayed code 3 reach the second handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[alert2, download3]", got.toString());
    }
}
