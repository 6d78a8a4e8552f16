/*
 * Runnable that, on an executor thread, records a page start in the PageState held by the given
 * forwarder, using the event name as the page name and marking it as not coming from a
 * sub-process.
 */
package com.zennora.data.open;

final class PageStartTask extends SafeRunnable {
    final PageState.ProcessEventForwarder listener;
    final String eventName;
    final int eventType;
    final long timestamp;

    PageStartTask(PageState.ProcessEventForwarder listener, String eventName, int eventType, long timestamp) {
        this.listener = listener;
        this.eventName = eventName;
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    @Override
    public final void doWork() {
        listener.pageState.trackPageStart(eventName, timestamp, false);
    }
}
