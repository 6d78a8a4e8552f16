package com.zennora.data.open;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.eltetor.base.sdk.data.DataContext;
import com.eltetor.base.sdk.data.strategy.WKDataStrategy;
import com.eltetor.base.webview.event.WebPageEvent;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test per job of the analytics SDK, each through WKData's own API, checked at the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class WKDataJobsTest {
    /**
     * A fresh rig per test; tearDown closes it and resets the SDK state again.
     */
    private DataTestRig rig;

    /** An activity with content, as ActivityFilter wants. */
    public static class ProbeActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("probe");
            setContentView(text);
        }
    }

    @Before
    public void setUp() throws Exception {
        rig = new DataTestRig();
        // Set after the rig, because reset turns debugMode off.
        WKData.setDebugMode(true);
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void initReportsFirstInstallAndBackgroundActive() throws Exception {
        rig.initWKData();

        List<JSONObject> news = rig.events("$new");
        assertEquals(1, news.size());
        assertTrue(DataTestRig.ext(news.get(0)).has("fiTs"));
        JSONObject bg = DataTestRig.ext(rig.events("$bg_active").get(0));
        assertEquals("1", bg.getString("isBoot"));
        JSONObject header = new JSONObject(rig.server.reports().get(0));
        assertEquals("TEST_APP", header.getString("appId"));
        // The header carries the SDK's version.
        assertEquals("4.1.2", header.getString("wkdataVer"));

        // the next start of the same install: no second $new
        DataTestRig.reset();
        // reset cleared reportUrl, so it is pointed at the server again.
        EventReporter.reportUrl = rig.server.url();
        rig.initWKData();
        WKData.onEvent("secondRun");
        rig.idle();
        assertEquals(1, rig.events("secondRun").size());
        assertEquals(1, rig.events("$new").size());
    }

    @Test
    public void manualPageStartAndEnd() throws Exception {
        rig.initWKData();
        WKData.onPageStart("home");
        // Each call is drained before the next, so the events reach the server in call order.
        rig.idle();
        WKData.onPageEnd("home");
        rig.idle();

        JSONObject start = DataTestRig.ext(rig.events("$page_s").get(0));
        assertEquals("home", start.getString("page"));
        JSONObject end = DataTestRig.ext(rig.events("$page_e").get(0));
        assertEquals("home", end.getString("page"));
        assertTrue(end.has("dur"));
    }

    @Test
    public void customEventsWithAndWithoutParamsAndDuration() throws Exception {
        rig.initWKData();
        Map<String, String> params = new HashMap<>();
        params.put("job", "42");
        WKData.onEvent("plain");
        WKData.onEvent("withParams", params);
        // The 1500 comes back as the string "1500" under "dur", beside the params.
        WKData.onEvent("withDuration", params, 1500);
        rig.idle();

        JSONObject plain = rig.events("plain").get(0);
        assertEquals("1", plain.getString("pub"));
        // An event without params has an empty ext.
        assertEquals(0, DataTestRig.ext(plain).length());
        assertEquals("42", DataTestRig.ext(rig.events("withParams").get(0)).getString("job"));
        JSONObject timed = DataTestRig.ext(rig.events("withDuration").get(0));
        assertEquals("42", timed.getString("job"));
        assertEquals("1500", timed.getString("dur"));
    }

    @Test
    public void userEventsCarryTheSignedInUser() throws Exception {
        rig.initWKData();
        // Drained after each call so every event carries the user state at the time it was made.
        WKDataExt.onRegister("phone", "u1");
        rig.idle();
        WKDataExt.onProfileSignIn("phone", "u1");
        rig.idle();
        WKData.onPageStart("jobs");
        rig.idle();
        WKDataExt.onProfileSignOff();
        rig.idle();
        WKData.onPageStart("after");
        rig.idle();

        assertEquals("phone", DataTestRig.ext(rig.events("$register").get(0)).getString("provider"));
        assertEquals("u1", DataTestRig.ext(rig.events("$login").get(0)).getString("$uid"));
        List<JSONObject> pages = rig.events("$page_s");
        assertEquals("u1", DataTestRig.ext(pages.get(0)).getString("$uid"));
        assertEquals("u1", DataTestRig.ext(rig.events("$logout").get(0)).getString("$uid"));
        // After sign-off, page events carry no "$uid".
        assertFalse(DataTestRig.ext(pages.get(1)).has("$uid"));
    }

    @Test
    public void activityPagesAreTrackedAutomaticallyWithSessionAndActive() throws Exception {
        rig.initWKData();
        // setup runs create, start and resume; pause below ends the automatic page.
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
        rig.idle();
        controller.pause();
        rig.idle();

        String name = ProbeActivity.class.getCanonicalName();
        JSONObject start = DataTestRig.ext(rig.events("$auto_page_s").get(0));
        assertEquals(name, start.getString("page"));
        JSONObject end = DataTestRig.ext(rig.events("$auto_page_e").get(0));
        assertEquals(name, end.getString("page"));
        assertTrue(end.has("dur"));
        JSONObject open = rig.events("$open").get(0);
        assertEquals(name, DataTestRig.ext(open).getString("page"));
        // One resumed activity gives exactly one $active.
        assertEquals(1, rig.events("$active").size());
        String sid = open.getString("sid");
        // The open and the page end share one session id.
        assertEquals(sid, rig.events("$auto_page_e").get(0).getString("sid"));
    }

    @Test
    public void upgradeReportsUpdate() throws Exception {
        // Installed versionCode 7 against 6 stored under "ab": init reports $update with both
        // values and stores 7.
        PackageInfo info = shadowOf(rig.app.getPackageManager()).getInternalMutablePackageInfo(rig.app.getPackageName());
        info.versionCode = 7;
        info.firstInstallTime = 1000;
        info.lastUpdateTime = 5000;
        // commit writes at once, so init reads the 6.
        rig.app.getSharedPreferences("__wk_agent_sdk_33", 0).edit().putLong("ab", 6).commit();
        rig.initWKData();

        JSONObject update = DataTestRig.ext(rig.events("$update").get(0));
        assertEquals("6", update.getString("lvc"));
        assertEquals("7", update.getString("vc"));
        assertEquals(7, rig.app.getSharedPreferences("__wk_agent_sdk_33", 0).getLong("ab", -1));
    }

    @Test
    public void crashHandlerSavesLeaveTimeAndChains() throws Exception {
        final List<Throwable> seen = new ArrayList<>();
        // Installed before init so CrashHandler chains to it; the rig restores the original
        // handler in close.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        rig.initWKData();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), handler);

        RuntimeException crash = new RuntimeException("boom");
        // Called directly on this thread; nothing is thrown.
        handler.uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, seen.size());
        assertSame(crash, seen.get(0));
        SharedPreferences prefs = rig.app.getSharedPreferences("__wk_agent___l", 0);
        // The crash path writes a positive value under "__a".
        assertTrue(prefs.getLong("__a", -1) > 0);
    }

    @Test
    public void multiProcessServiceTakesRemotePageEvents() throws Exception {
        rig.initWKData();
        IBinder binder = new WKDataMultiprocessService().onBind(null);
        RemoteAgent agent = RemoteAgent.RemoteAgentStub.asInterface(binder);
        // The page recorded through the binder comes back as an $auto_page_s with "sub" set to
        // "1".
        agent.recordEvent("com.example.RemotePage", 1, System.currentTimeMillis());
        rig.idle();

        JSONObject start = DataTestRig.ext(rig.events("$auto_page_s").get(0));
        assertEquals("com.example.RemotePage", start.getString("page"));
        assertEquals("1", start.getString("sub"));
        assertNotNull(agent.getAgentInfo());
    }

    @Test
    public void appHooksAndPostedPointsReachTheAnalyticsThroughDataContext() throws Exception {
        rig.initWKData();
        DataContext data = DataContext.Companion.getInstance();
        data.setStrategy(new WKDataStrategy());
        try {
            Map<String, String> params = new HashMap<>();
            params.put("from", "web");
            data.onEvent("apply", params);
            data.onLogin("phone", "u9");
            // A posted DaDianEvent reaches the analytics with its action id as the event's "fid"
            // and its params as ext.
            EventBus.getDefault().post(new WebPageEvent.DaDianEvent(7002, "{\"ec\":-1}"));
            rig.idle();
        } finally {
            // DataContext is registered on the bus; unregistering it and putting in a new instance
            // keeps this strategy out of later tests.
            EventBus.getDefault().unregister(data);
            DataContext.Holder.INSTANCE.setInstance(new DataContext());
        }
        assertEquals("-1", DataTestRig.ext(rig.events("7002").get(0)).getString("ec"));

        assertEquals("web", DataTestRig.ext(rig.events("apply").get(0)).getString("from"));
        assertEquals("u9", DataTestRig.ext(rig.events("$login").get(0)).getString("$uid"));
    }
}
