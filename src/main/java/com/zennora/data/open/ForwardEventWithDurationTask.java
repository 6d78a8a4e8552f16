/*
 * Client-side callback that sends a paused page's name, type, pause time and active duration
 * through recordEventWithDuration, where MultiProcessStub turns it into a page end. A null agent,
 * passed on disconnect, sends nothing. A RemoteException goes back to BindServiceTask or
 * ServiceConnectionImpl, and both catch it.
 */
package com.zennora.data.open;

import android.os.RemoteException;

final class ForwardEventWithDurationTask implements MultiProcessClient.ServiceCallback {
    final MultiProcessClient owner;
    final String eventName;
    final int eventType;
    final long timestamp;
    final long duration;

    ForwardEventWithDurationTask(MultiProcessClient client, String eventName, int eventType, long timestamp, long duration) {
        this.owner = client;
        this.eventName = eventName;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    @Override
    public final void onServiceReady(RemoteAgent agent) throws RemoteException {
        if (agent != null) {
            agent.recordEventWithDuration(this.eventName, eventType, timestamp, duration);
        }
    }
}
