package com.zennora.data.open;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and reports one event in the calling process, first copying the session id from the
 * remote service.
 */
final class TrackEventTask extends SafeRunnable {
    final Map params;
    final boolean realtime;
    final String eventName;
    final long timestamp;
    final long duration;

    TrackEventTask(Map extras, boolean point,
                   String eventName, long duration, long interval) {
        this.params = extras;
        this.realtime = point;
        this.eventName = eventName;
        // Constructor parameter names do not match the fields: duration is stored as timestamp and
        // interval as duration.
        this.timestamp = duration;
        this.duration = interval;
    }

    @Override
    public final void doWork() {
        // The map is copied so the caller's map is never modified.
        HashMap map = new HashMap();
        if (this.params != null) {
            map.putAll(this.params);
        }
        if (this.duration > 0) {
            map.put("dur", String.valueOf(this.duration));
        }
        MultiProcessClient client = MultiProcessAgent.instance;
        boolean realtime = this.realtime;
        String eventName = this.eventName;
        long timestamp = this.timestamp;
        try {
            if (client.service != null) {
                // Takes the main process's session id, so events from this process share its
                // session.
                SdkInfo.sessionId = client.service.getAgentInfo();
            }
        } catch (Throwable th) {
        }
        if (realtime) {
            EventReporter.onEvent(eventName, map, timestamp);
            return;
        }
        EventReporter.report(eventName, map, timestamp);
    }
}
