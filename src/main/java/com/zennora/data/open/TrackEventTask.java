/*
 * Reports an event from a non-main process. It copies the extras, adds "dur" for positive
 * durations, and takes the session id from the bound service when there is one. Public events then
 * go through EventReporter.onEvent and others through EventReporter.report.
 */
package com.zennora.data.open;

import java.util.HashMap;
import java.util.Map;

final class TrackEventTask extends SafeRunnable {
    final Map params;
    final boolean isPublicEvent;
    final String eventName;
    final long timestamp;
    final long duration;

    TrackEventTask(Map extras, boolean isPublicEvent,
                   String eventName, long timestamp, long duration) {
        this.params = extras;
        this.isPublicEvent = isPublicEvent;
        this.eventName = eventName;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public final void doWork() {
        HashMap map = new HashMap();
        if (this.params != null) {
            map.putAll(this.params);
        }
        // Zero or negative durations, such as -1, add no "dur"; a duration of 1500 becomes "dur" =
        // "1500".
        if (this.duration > 0) {
            map.put("dur", String.valueOf(this.duration));
        }
        MultiProcessClient client = MultiProcessAgent.instance;
        boolean isPublicEvent = this.isPublicEvent;
        String eventName = this.eventName;
        long timestamp = this.timestamp;
        try {
            // Without a bound service SdkInfo.sessionId keeps its current value; a failing remote
            // call is swallowed and the event is still reported.
            if (client.service != null) {
                SdkInfo.sessionId = client.service.getAgentInfo();
            }
        } catch (Throwable th) {
        }
        if (isPublicEvent) {
            EventReporter.onEvent(eventName, map, timestamp);
            return;
        }
        EventReporter.report(eventName, map, timestamp);
    }
}
