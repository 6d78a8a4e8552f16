package com.zennora.data.open;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.zennora.openapi.common.WKPermissionConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the jobs rest on: session expiry, one $active a day, page duration, multi-process
 * forwarding, permission gates, and events kept while the server refuses them.
 */
@RunWith(RobolectricTestRunner.class)
public class WKDataRulesTest {
    private DataTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new DataTestRig();
        WKData.setDebugMode(true);
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void sessionExpiresOnlyAfterTheTimeoutWithNoPageShowing() throws Exception {
        rig.initWKData();
        SessionManager sessions = SessionManager.getInstance();
        sessions.setCurrentPage("first");
        String sid = sessions.getSessionId();
        sessions.setCurrentPage("second");
        assertEquals(sid, sessions.getSessionId());

        // Last activity is set one second past the timeout, so the next page change would start a
        // new session unless the lock stops it.
        lastActive(sessions).set(System.currentTimeMillis() - AgentConfig.getSessionTimeout() - 1000);
        // While the session is locked, a page change keeps the old session even after the timeout.
        sessions.sessionLocked.set(true);
        sessions.setCurrentPage("locked");
        assertEquals(sid, sessions.getSessionId());

        sessions.sessionLocked.set(false);
        Thread.sleep(2);
        sessions.setCurrentPage("third");
        // Runs the queued jobs so that the $open for the new session is written before the events
        // are read.
        rig.idle();
        assertNotEquals(sid, sessions.getSessionId());
        List<JSONObject> opens = rig.events("$open");
        // Two $open events are expected. The one from init carries isBoot "1", and the one from
        // the expired session carries the page that began it instead.
        assertEquals(2, opens.size());
        assertEquals("1", DataTestRig.ext(opens.get(0)).getString("isBoot"));
        assertFalse(DataTestRig.ext(opens.get(1)).has("isBoot"));
        assertEquals("third", DataTestRig.ext(opens.get(1)).getString("page"));
    }

    @Test
    public void activeIsReportedOnceADay() throws Exception {
        rig.initWKData();
        EventQueue queue = EventQueue.getInstance();
        // Two $open activations and then one resume must still give a single $active.
        queue.activate(ReportData.create("$open", new HashMap(), System.currentTimeMillis(), 0));
        queue.activate(ReportData.create("$open", new HashMap(), System.currentTimeMillis(), 0));
        queue.onResume();
        rig.idle();
        assertEquals(1, rig.events("$active").size());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Moving the last $active back one calendar day makes the next resume count as a new day,
        // reported with newday "1" and an rcts value.
        ActiveState.lastActive.get().timestamp = yesterday.getTimeInMillis();
        queue.onResume();
        rig.idle();
        List<JSONObject> actives = rig.events("$active");
        assertEquals(2, actives.size());
        assertEquals("1", DataTestRig.ext(actives.get(1)).getString("newday"));
        assertTrue(DataTestRig.ext(actives.get(1)).has("rcts"));
    }

    @Test
    public void pageDurationIsEndMinusStartAndNeedsAStart() throws Exception {
        rig.initWKData();
        WKData.onPageStart("detail");
        rig.idle();
        // The 120 ms sleep gives dur a known floor. The 5000 ms ceiling leaves room for a slow
        // run.
        Thread.sleep(120);
        WKData.onPageEnd("detail");
        rig.idle();
        // An end with no matching start is still reported, but without a dur.
        WKData.onPageEnd("neverStarted");
        rig.idle();

        List<JSONObject> ends = rig.events("$page_e");
        JSONObject detail = DataTestRig.ext(ends.get(0));
        long dur = Long.parseLong(detail.getString("dur"));
        assertTrue("dur " + dur, dur >= 120 && dur < 5000);
        long startCts = rig.events("$page_s").get(0).getLong("cts");
        // dur is the end's cts minus the start's cts. For example, a start at 1000 and an end at
        // 1125 give 125.
        assertEquals(ends.get(0).getLong("cts") - startCts, dur);
        assertFalse(DataTestRig.ext(ends.get(1)).has("dur"));
    }

    @Test
    public void subProcessForwardsActivityPagesToTheMainService() throws Exception {
        rig.runAsSubProcess();
        // Points the bind at a live service binder, so the sub-process client reaches the
        // main-process side in this same JVM.
        shadowOf(rig.app).setComponentNameAndServiceForBindService(
                new ComponentName(rig.app, WKDataMultiprocessService.class),
                new WKDataMultiprocessService().onBind(null));
        rig.initWKData();
        ActivityController<WKDataJobsTest.ProbeActivity> controller =
                Robolectric.buildActivity(WKDataJobsTest.ProbeActivity.class).setup();
        rig.idle();
        // The 50 ms between resume and pause is the floor for the forwarded page end's dur.
        SystemClock.sleep(50);
        // Read before the pause, so the end's cts must come from the pause itself and not from
        // some later handling.
        long beforePause = System.currentTimeMillis();
        controller.pause();
        rig.idle();

        JSONObject start = rig.events("$auto_page_s").get(0);
        assertEquals("1", DataTestRig.ext(start).getString("sub"));
        JSONObject end = rig.events("$auto_page_e").get(0);
        assertEquals("1", DataTestRig.ext(end).getString("sub"));
        assertTrue("stamped at the pause", end.getLong("cts") >= beforePause);
        assertTrue(Long.parseLong(DataTestRig.ext(end).getString("dur")) >= 50);

        // A disconnect gives back no permit: the bind's permit came back when it connected.
        MultiProcessClient client = MultiProcessAgent.instance;
        int permits = client.bindPermit.availablePermits();
        new ServiceConnectionImpl(client, null).onServiceDisconnected(null);
        assertEquals(permits, client.bindPermit.availablePermits());
    }

    @Test
    public void wifiNamesNeedTheAppsConsentAndTheWifiStatePermission() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("office");
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setNetworkId(3);
        shadowOf((WifiManager) rig.app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // The permission is granted but the app's consent is off, so no ssid may be reported.
        WKPermissionConfig.allowGrantWifiState(false);
        try {
            rig.initWKData();
            assertFalse(lastReport().has("ssid"));

            WKPermissionConfig.allowGrantWifiState(true);
            // Consent is on but the permission is denied, and this also must keep ssid out.
            shadowOf(rig.app).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
            WKData.onEvent("denied");
            rig.idle();
            assertFalse(lastReport().has("ssid"));

            shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
            WKData.onEvent("granted");
            rig.idle();
            assertEquals("office", lastReport().getString("ssid"));
            assertEquals("00:11:22:33:44:55", lastReport().getString("bssid"));
        } finally {
            // Consent is static and outlives the test, so it is put back off for the tests after
            // this one.
            WKPermissionConfig.allowGrantWifiState(false);
        }
    }

    private JSONObject lastReport() throws Exception {
        // Takes the last report the rig's server received. It throws if nothing arrived yet.
        List<String> reports = rig.server.reports();
        return new JSONObject(reports.get(reports.size() - 1));
    }

    @Test
    public void eventsAreKeptUntilTheServerTakesThem() throws Exception {
        String good = rig.server.url();
        // Cleared so that only init can set it, from the manifest.
        EventReporter.reportUrl = null;
        rig.initWKData();
        assertEquals("the manifest setting", "http://127.0.0.1:18480/wkdata/report", EventReporter.reportUrl);
        // An unknown path on the same server refuses the upload, and the event must be kept.
        EventReporter.reportUrl = good + "/nowhere";
        WKData.onEvent("kept");
        rig.idle();
        assertTrue(rig.server.reports().isEmpty());

        EventReporter.reportUrl = good;
        WKData.onEvent("next");
        rig.idle();
        // Once the URL works, the kept event and the new one each arrive exactly once, and so does
        // $new.
        assertEquals(1, rig.events("kept").size());
        assertEquals(1, rig.events("next").size());
        assertEquals(1, rig.events("$new").size());
    }

    /**
     * Reads the session's private last-activity counter, so the test can move it back in time.
     */
    private static AtomicLong lastActive(SessionManager sessions) throws Exception {
        Field field = SessionManager.class.getDeclaredField("lastActiveRef");
        field.setAccessible(true);
        return (AtomicLong) field.get(sessions);
    }
}
