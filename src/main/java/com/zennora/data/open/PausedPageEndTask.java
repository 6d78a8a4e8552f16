/*
 * Runnable that, on an executor thread, records a page end in the forwarder's PageState, passing
 * the pause timestamp and the given duration, and marking it as not coming from a sub-process.
 */
package com.zennora.data.open;

final class PausedPageEndTask extends SafeRunnable {
    final PageState.ProcessEventForwarder listener;
    final String eventName;
    final int eventType;
    final long timestamp;
    final long duration;

    PausedPageEndTask(PageState.ProcessEventForwarder listener, String eventName, int eventType, long timestamp, long duration) {
        this.listener = listener;
        this.eventName = eventName;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public final void doWork() {
        listener.pageState.trackPageEnd(eventName, timestamp, duration, false);
    }
}
