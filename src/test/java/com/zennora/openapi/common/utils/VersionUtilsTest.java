package com.zennora.openapi.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.zennora.open.standin.OpenServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OpenServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private List<ShadowLog.LogItem> banners() {
        return ShadowLog.getLogsForTag("WK");
    }

    @Test
    public void debugBuildWarnsOnlyOfANumericallyNewerVersion() throws Exception {
        server = OpenServer.start("2.6.11");
        VersionUtils.checkSDKVersion(app, "2.6.11");
        // Versions compare numerically: 100 > 11, so 2.6.100 counts as newer even though it sorts
        // before 2.6.11 as text.
        VersionUtils.checkSDKVersion(app, "2.6.100");
        // Gives the background check time to log if it were going to.
        Thread.sleep(500);
        assertEquals(0, banners().size()); // release build: not asked

        // Setting the flag on the shared ApplicationInfo turns the check on for the calls that
        // follow.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        VersionUtils.checkSDKVersion(app, "2.6.100");
        Thread.sleep(500);
        // Only this call warns: 9 < 11 numerically, although "9" sorts after "11" as text.
        VersionUtils.checkSDKVersion(app, "2.6.9");
        // Polls up to 5 s (100 × 50 ms) for the first banner, then waits 200 ms more so that a
        // second banner would show up in the count.
        for (int i = 0; i < 100 && banners().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(1, banners().size());
        assertTrue(banners().get(0).msg.contains("please update to 2.6.11!!!"));
    }
}
