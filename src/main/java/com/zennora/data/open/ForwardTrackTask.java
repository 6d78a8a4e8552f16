package com.zennora.data.open;

import java.util.Map;

/**
 * Passes a tracking call on to the agent with its values unchanged. It exists so the call can run
 * on an executor.
 */
final class ForwardTrackTask extends SafeRunnable {
    final boolean realtime;
    final String eventName;
    final Map params;
    final long timestamp;
    final long duration;

    ForwardTrackTask(boolean realtime, String eventName, Map map, long duration, long interval) {
        this.realtime = realtime;
        this.eventName = eventName;
        this.params = map;
        this.timestamp = duration;
        this.duration = interval;
    }

    @Override
    public final void doWork() {
        WKData.sessionTracker.trackEvent(this.realtime, this.eventName, this.params, this.timestamp, this.duration);
    }
}
