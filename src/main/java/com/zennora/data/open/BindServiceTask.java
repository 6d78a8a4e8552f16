/*
 * Runs on the client's single-thread executor to make sure the remote service is bound before it
 * is handed to a callback. A one-permit semaphore lets one bind attempt run at a time. The permit
 * is taken here and given back here on every early exit, or by ServiceConnectionImpl once
 * onServiceConnected finishes. With a bound service the callback runs at once; otherwise a new
 * connection holds the callback until the service connects.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.Intent;

final class BindServiceTask extends SafeRunnable {
    final MultiProcessClient owner;
    final MultiProcessClient.ServiceCallback callback;

    BindServiceTask(MultiProcessClient client, MultiProcessClient.ServiceCallback serviceCallback) {
        this.owner = client;
        this.callback = serviceCallback;
    }

    @Override
    public final void doWork() {
        MultiProcessClient client = this.owner;
        MultiProcessClient.ServiceCallback serviceCallback = this.callback;
        boolean held = false;
        try {
            // Blocks while another bind is in flight, so a later task sees the service the first
            // one bound instead of binding again.
            client.bindPermit.acquire();
            held = true;
            // Before init sets the context nothing can be bound, and the callback is dropped.
            if (client.appContext == null) {
                held = false;
                client.bindPermit.release();
                return;
            } else if (client.service != null) {
                held = false;
                client.bindPermit.release();
                if (serviceCallback != null) {
                    serviceCallback.onServiceReady(client.service);
                    return;
                }
                return;
            } else {
                // Replaces any earlier connection; the callback will be delivered from
                // onServiceConnected.
                client.connection = new ServiceConnectionImpl(client, serviceCallback);
                Intent intent = new Intent(client.appContext, WKDataMultiprocessService.class);
                // When the bind succeeds the permit stays taken until onServiceConnected.
                if (!client.appContext.bindService(intent, client.connection, Context.BIND_AUTO_CREATE)) {
                    // bindService returned false, so no connection will arrive and the permit must
                    // go back now.
                    client.bindPermit.release();
                    return;
                }
                return;
            }
        } catch (Throwable th) {
            // Any failure gives back the permit it still holds; an interrupted acquire holds none.
            if (held) {
                client.bindPermit.release();
            }
        }
    }
}
