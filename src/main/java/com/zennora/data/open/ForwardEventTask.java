/*
 * Client-side callback that, once the remote service is ready, sends a resumed page's name, type
 * and time through recordEvent. A null agent, which ServiceConnectionImpl passes on disconnect,
 * sends nothing; both of its callers catch a RemoteException.
 */
package com.zennora.data.open;

import android.os.RemoteException;

final class ForwardEventTask implements MultiProcessClient.ServiceCallback {
    final MultiProcessClient owner;
    final String eventName;
    final int eventType;
    final long timestamp;

    ForwardEventTask(MultiProcessClient client, String eventName, int eventType, long timestamp) {
        this.owner = client;
        this.eventName = eventName;
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    @Override
    public final void onServiceReady(RemoteAgent agent) throws RemoteException {
        if (agent != null) {
            agent.recordEvent(this.eventName, eventType, timestamp);
        }
    }
}
