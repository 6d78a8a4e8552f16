/*
 * Defers an event to the session tracker: doWork passes the public flag, name, parameter map,
 * timestamp and duration unchanged to WKData.sessionTracker.trackEvent, and SafeRunnable logs
 * anything it throws.
 */
package com.zennora.data.open;

import java.util.Map;

final class ForwardTrackTask extends SafeRunnable {
    final boolean isPublicEvent;
    final String eventName;
    final Map params;
    final long timestamp;
    final long duration;

    ForwardTrackTask(boolean isPublicEvent, String eventName, Map params, long timestamp, long duration) {
        this.isPublicEvent = isPublicEvent;
        this.eventName = eventName;
        this.params = params;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public final void doWork() {
        WKData.sessionTracker.trackEvent(this.isPublicEvent, this.eventName, this.params, this.timestamp, this.duration);
    }
}
