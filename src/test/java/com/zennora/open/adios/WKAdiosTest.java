package com.zennora.open.adios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.zennora.open.standin.OpenServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class WKAdiosTest {
    private OpenServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown.
        server = OpenServer.start("2.6.10");
        app = RuntimeEnvironment.getApplication();
        // WKAdios registers once per process and Robolectric gives each test a new app, so the
        // registration is made afresh on this app, as WKConfig's start thread makes it. Holding
        // WKAdios' lock keeps that thread (when this test's start began it) out meanwhile.
        synchronized (WKAdios.class) {
            // The list is copied first, because unregistering while iterating the live list would
            // change it mid-loop.
            for (ShadowApplication.Wrapper w : new java.util.ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
                if (w.getBroadcastReceiver() instanceof WKAdios.PackageRemovedReceiver) {
                    app.unregisterReceiver(w.getBroadcastReceiver());
                }
            }
            java.lang.reflect.Field initialized = WKAdios.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            // Clearing the flag lets init register a receiver again on this test's app.
            initialized.setBoolean(null, false);
            WKAdios.init(app, "test-channel");
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void removed(String pkg, boolean replacing) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        // The extras are those of a package removal. EXTRA_REPLACING true marks an update rather
        // than a full removal.
        intent.putExtra(Intent.EXTRA_UID, 10123);
        intent.putExtra(Intent.EXTRA_DATA_REMOVED, true);
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        app.sendBroadcast(intent);
        // The broadcast is only delivered once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitChecks(int count) throws InterruptedException {
        // Polls for up to 100 × 50 ms, which is 5 s, since checks are made off the main thread.
        for (int i = 0; i < 100 && server.checks().size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, server.checks().size());
    }

    @Test
    public void onlyAFullRemovalTheServerWatchesOpensItsPage() throws Exception {
        // A replacing removal sends no check. A full removal of an unwatched package sends a check
        // but opens no page.
        removed("com.example.updated", true);
        removed("com.example.kept", false);
        awaitChecks(1);
        assertEquals("com.example.kept", server.checks().get(0).getString("pkg"));
        // Gives a page time to open if one were going to.
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedActivity());

        server.watch("com.example.gone");
        removed("com.example.gone", false);
        awaitChecks(2);
        assertEquals("com.example.gone", server.checks().get(1).getString("pkg"));
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            opened = shadowOf(app).getNextStartedActivity();
            if (opened == null) Thread.sleep(50);
        }
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        String url = opened.getDataString();
        assertTrue(url, url.startsWith(server.base() + OpenServer.PAGE_PATH + "?s="));
        String s = Uri.parse(url).getQueryParameter("s");
        // s is Base64, with no line wrap, of UTF-8 JSON that names the removed package.
        JSONObject params = new JSONObject(new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8"));
        assertEquals("com.example.gone", params.getString("pkg"));
    }
}
