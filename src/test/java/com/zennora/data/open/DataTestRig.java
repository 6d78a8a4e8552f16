package com.zennora.data.open;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.zennora.data.standin.AnalyticsServer;
import com.zennora.openapi.common.WKCommon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rig: puts the SDK's process-wide state back to a fresh start (Robolectric keeps statics
 * between tests), starts WKData as WKConfig does, and reads what reached the stand-in server.
 */
final class DataTestRig {
    final Application app = RuntimeEnvironment.getApplication();
    final AnalyticsServer server;
    /**
     * Taken before init installs CrashHandler as the default handler; close puts this one back.
     */
    private final Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();

    DataTestRig() throws Exception {
        // Reset first, so a previous test's statics cannot reach this one.
        reset();
        // Port 0 lets the system pick a free port.
        server = AnalyticsServer.start(0, null);
        // Set after reset, which clears reportUrl; every upload then goes to this server.
        EventReporter.reportUrl = server.url();
    }

    void close() throws Exception {
        // Drains queued uploads before the server stops, so none is sent to a closed port.
        idle();
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        reset();
    }

    /** WKConfig.init's path: WKCommon takes the settings, then WKData.init runs by reflection. */
    void initWKData() throws Exception {
        WKCommon.getInstance().init(app, "TEST_APP", "aeskey0123456789", "aesiv01234567890", "md5key", "test-channel", null);
        // init is private, so it is called by reflection, the way WKConfig.init calls it.
        Method init = WKData.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(null);
        // init hands its work to the SDK's executors; idling lets its first events reach the
        // server before any assertion.
        idle();
    }

    /** Makes this process look like a sub-process (name "pkg:sub"). */
    void runAsSubProcess() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":sub", android.os.Process.myPid(), null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    /** Runs the SDK's queues and the main looper until nothing is left. */
    void idle() throws Exception {
        // Six rounds because a task on one queue can post to another queue or to the looper; a
        // longer chain than that is left unrun.
        for (int round = 0; round < 6; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(executor(TaskExecutor.class, "executor"));
            waitFor(AgentStore.executor);
            waitFor(executor(EventReporter.class, "sender"));
        }
        // A last looper pass for anything the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every event the server received, in order. */
    List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String body : server.reports()) {
            // Each body holds an "events" array; order is by upload, then position in the array.
            JSONArray array = new JSONObject(body).getJSONArray("events");
            for (int i = 0; i < array.length(); i++) {
                events.add(array.getJSONObject(i));
            }
        }
        return events;
    }

    /**
     * Exact, case-sensitive match on "fid".
     */
    List<JSONObject> events(String fid) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : events()) {
            if (fid.equals(event.getString("fid"))) {
                found.add(event);
            }
        }
        return found;
    }

    static JSONObject ext(JSONObject event) throws Exception {
        // "ext" is a JSON string inside the event; a missing or empty one gives an empty object.
        String ext = event.optString("ext");
        return ext.isEmpty() ? new JSONObject() : new JSONObject(ext);
    }

    private static ExecutorService executor(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (ExecutorService) field.get(null);
    }

    private static void waitFor(ExecutorService executor) throws Exception {
        // Null when the SDK has not made that executor yet.
        if (executor == null) {
            return;
        }
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            // Polls for up to 10 s; on timeout it returns without failing and leaves the
            // assertions to report it.
            long end = System.currentTimeMillis() + 10000;
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            // A task taken off the queue may not yet count as active; the short sleep covers that
            // gap.
            Thread.sleep(5);
        } else {
            // a single-thread executor: a marker task has run once all before it ran
            executor.submit(() -> { }).get();
        }
    }

    /** Fresh copies of the SDK's singletons and static state. */
    static void reset() throws Exception {
        // Nulled first and replaced with a fresh PageState at the end, after the singletons are
        // renewed.
        setStatic(WKData.class, "sessionTracker", null);
        setStatic(WKData.class, "appContext", null);
        setStatic(WKData.class, "pendingDebugType", WKData.TYPE_DC);
        setStatic(AgentConfig.class, "currentLevel", -1);
        setStatic(AgentCore.class, "instance", null);
        setStatic(AgentCore.class, "hasPendingActivity", false);
        setStatic(AgentStore.class, "instance", null);
        setStatic(EventQueue.class, "instance", null);
        setStatic(ProcessUtils.class, "mainProcessState", -1);
        setStatic(ProcessUtils.class, "serviceAvailable", null);
        // An open store is closed; the field keeps its value.
        Field store = EventReporter.class.getDeclaredField("store");
        store.setAccessible(true);
        if (store.get(null) != null) {
            ((EventReporter.EventStore) store.get(null)).close();
        }
        setStatic(EventReporter.class, "context", null);
        setStatic(EventReporter.class, "reportUrl", null);
        setStatic(EventReporter.class, "debugMode", false);
        setStatic(EventReporter.class, "appDeviceId", null);
        setStatic(EventReporter.class, "publicParams", null);
        setStatic(EventReporter.class, "lastUpload", 0L);
        setStatic(SdkInfo.class, "sessionId", null);
        setStatic(WKDataExt.class, "currentServerId", null);
        setStatic(WKDataExt.class, "currentRoleId", null);
        setStatic(WKDataExt.class, "currentRole", null);
        ActiveState.lastActive.set(null);
        // Fields are copied into the existing singletons rather than replacing them, so references
        // already held elsewhere see the fresh state.
        renew(SessionManager.getInstance());
        renew(BackgroundTracker.getInstance());
        renew(EventManager.getInstance());
        renew(GlobalContext.getInstance());
        renew(CrashHandler.getInstance());
        renew(MultiProcessAgent.instance);
        setStatic(WKData.class, "sessionTracker", newInstance(PageState.class));
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object newInstance(Class<?> type) throws Exception {
        // Constructors may be private, hence setAccessible.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Copies the fields of a newly made instance over a singleton. */
    private static void renew(Object singleton) throws Exception {
        Object fresh = newInstance(singleton.getClass());
        // getDeclaredFields lists one class only, so superclasses are walked too. Static fields
        // are skipped because they belong to the class, not the instance.
        for (Class<?> c = singleton.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(singleton, field.get(fresh));
            }
        }
    }
}
