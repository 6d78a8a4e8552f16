/*
 * Entry point for non-main processes: start sets up the shared MultiProcessClient, and trackEvent
 * queues a TrackEventTask that reports the event from this process. Names that are null, empty or
 * only whitespace are dropped; otherwise the trimmed name is used.
 */
package com.zennora.data.open;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public final class MultiProcessAgent {
    /**
     * Shared with TrackEventTask, which asks its bound service for the session id.
     */
    static final MultiProcessClient instance = new MultiProcessClient();

    static void start(Application app) {
        if (ProcessUtils.isMainProcess(app.getApplicationContext())) {
            // In the main process only a warning is logged and the client is not initialised.
            Log.w("WKData", "Do not use MultiProcessAgent for main process");
        } else {
            instance.init(app);
        }
    }

    static void trackEvent(boolean isPublicEvent, String eventName, Map extras,
                           long timestamp, long duration) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        String event = eventName.trim();
        if (TextUtils.isEmpty(event)) {
            return;
        }
        TaskExecutor.execute(new TrackEventTask(extras, isPublicEvent,
                event, timestamp, duration));
    }
}
