/*
 * Service-side end of a forwarded page end: a call received from another process through
 * MultiProcessStub.recordEventWithDuration is replayed into the local session tracker's
 * trackPageEnd with its name, timestamp, duration and the true flag, run on TaskExecutor instead
 * of the binder thread.
 */
package com.zennora.data.open;

final class ForwardEventDurationStubTask extends SafeRunnable {
    final MultiProcessStub owner;
    final String eventName;
    final int eventType;
    final long timestamp;
    final long duration;

    ForwardEventDurationStubTask(MultiProcessStub stub, String eventName, int eventType,
                                 long timestamp, long duration) {
        this.owner = stub;
        this.eventName = eventName;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public final void doWork() {
        WKData.getSessionTracker().trackPageEnd(eventName, timestamp, duration, true);
    }
}
