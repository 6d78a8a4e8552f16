package com.zennora.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.elbebex.auth.openapi.WkLogin;
import com.zennora.open.adios.WKAdios;
import com.zennora.openapi.common.WKCommon;
import com.zennora.zhaopin.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WKConfigTest {

    /**
     * Opens a private field on the class, so the test can read or reset the SDK's static state.
     */
    private static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static boolean adiosListens(Application app) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof WKAdios.PackageRemovedReceiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * The start (MainApplication.initInMainProcess) runs WKConfig.init with the manifest settings.
     * The SDK keeps its state per process and Robolectric makes a new Application per test, so
     * the state is put back to a fresh process and the start is run again on this test's app.
     */
    @Test
    public void startFillsWKCommonAndInitialisesThePresentModules() throws Exception {
        // The static state of the config, WKAdios and WkLogin is cleared, so the start behaves as
        // in a new process.
        field(WKConfig.class, "instance").set(null, null);
        field(WKAdios.class, "initialized").setBoolean(null, false);
        field(WkLogin.class, "isInit").setBoolean(null, false);
        // Logs are cleared, so that only this start's WKConfig lines are checked below.
        ShadowLog.clear();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.initInMainProcess();

        WKCommon common = WKCommon.getInstance();
        assertSame(app, common.getApplication());
        assertEquals("placeholder-app-id", common.getAppId());
        assertEquals("placeholder-channel", common.getChannel());
        assertEquals("placeholder-key-", common.getAesKey());
        assertEquals("placeholder-iv--", common.getAesIv());
        assertEquals("placeholder-md5-key", common.getMd5Key());
        // A present module ran its private static init through reflection.
        assertTrue(field(WkLogin.class, "isInit").getBoolean(null));
        // WKAdios is started on WKConfig's own thread and listens for removed packages.
        for (int i = 0; i < 100 && !adiosListens(app); i++) {
            Thread.sleep(50);
        }
        assertTrue(adiosListens(app));
        // Missing modules (WKCrash, Push, WKXPay, WKUdidAio, WKSecOpen) are skipped without a word.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WKConfig")) {
            throw new AssertionError(item.msg, item.throwable);
        }
    }

    @Test
    public void aMissingKeyFailsTheBuildAndKeepsNoInstance() throws Exception {
        field(WKConfig.class, "instance").set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        try {
            // A blank iv counts as missing. The build throws and keeps no instance, so the next
            // build goes ahead.
            WKConfig.build(app, null, "placeholder-key-", " ", "placeholder-md5-key", null);
            throw new AssertionError("built without an AES iv");
        } catch (IllegalArgumentException expected) {
        }
        // A null app id and a blank channel still build, and the blank channel leaves WKCommon's
        // channel as it was.
        WKConfig config = WKConfig.build(app, null, "placeholder-key-", "placeholder-iv--", "placeholder-md5-key", " ");
        // Once built, a later build returns the same instance and ignores its arguments, so the iv
        // stays unchanged.
        assertSame(config, WKConfig.build(app, "other", "k", "i", "m", "c"));
        assertEquals("placeholder-iv--", WKCommon.getInstance().getAesIv());
        assertEquals("placeholder-channel", WKCommon.getInstance().getChannel());
    }
}
