/*
 * Receives the result of a bind started by BindServiceTask. On connect it stores the service proxy
 * in the client and runs the waiting callback. It then releases the bind permit on both the normal
 * and the failing path, so queued bind tasks can go on. On disconnect it clears the proxy and
 * passes the callback a null agent.
 */
package com.zennora.data.open;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionImpl implements ServiceConnection {
    final MultiProcessClient owner;
    final MultiProcessClient.ServiceCallback callback;

    ServiceConnectionImpl(MultiProcessClient client, MultiProcessClient.ServiceCallback serviceCallback) {
        this.owner = client;
        this.callback = serviceCallback;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // Set before the callback runs, so the callback and later bind tasks see the bound
            // service.
            this.owner.service = RemoteAgent.RemoteAgentStub.asInterface(iBinder);
            if (this.callback != null) {
                this.callback.onServiceReady(this.owner.service);
            }
        } catch (Throwable th) {
            this.owner.bindPermit.release();
            return;
        }
        this.owner.bindPermit.release();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        try {
            this.owner.service = null;
            if (this.callback != null) {
                this.callback.onServiceReady(null);
            }
        } catch (Throwable th) {
            // The bind's permit was already given back in onServiceConnected.
            return;
        }
    }
}
