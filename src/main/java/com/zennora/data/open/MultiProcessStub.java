/*
 * Binder object served by WKDataMultiprocessService. recordEvent and recordEventWithDuration queue
 * tasks that replay the call as a page start or page end in this process. getAgentInfo returns
 * this process's current session id, which TrackEventTask in a calling process copies into its own
 * SdkInfo.
 */
package com.zennora.data.open;

final class MultiProcessStub extends RemoteAgent.RemoteAgentStub {
    final WKDataMultiprocessService service;

    MultiProcessStub(WKDataMultiprocessService service) {
        this.service = service;
    }

    @Override
    public final void recordEvent(String eventName, int eventType, long timestamp) {
        TaskExecutor.execute(new ForwardEventStubTask(this, eventName, eventType,
                timestamp));
    }

    @Override
    public final void recordEventWithDuration(String eventName, int eventType, long timestamp, long duration) {
        TaskExecutor.execute(new ForwardEventDurationStubTask(this, eventName, eventType, timestamp, duration));
    }

    @Override
    public final String getAgentInfo() {
        return com.zennora.data.open.SdkInfo.sessionId;
    }
}
