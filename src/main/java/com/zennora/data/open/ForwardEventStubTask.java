/*
 * Service-side end of ForwardEventTask: a page start received from another process through
 * MultiProcessStub.recordEvent is replayed into the local session tracker's trackPageStart with
 * its name, timestamp and the true flag, run on TaskExecutor.
 */
package com.zennora.data.open;

final class ForwardEventStubTask extends SafeRunnable {
    final MultiProcessStub owner;
    final String eventName;
    final int eventType;
    final long timestamp;

    ForwardEventStubTask(MultiProcessStub stub, String eventName, int eventType, long timestamp) {
        this.owner = stub;
        this.eventName = eventName;
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    @Override
    public final void doWork() {
        WKData.getSessionTracker().trackPageStart(eventName, timestamp, true);
    }
}
