package com.zennora.data.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs in the main process; other processes of the app bind it to hand their page events and
 * to read the main session id.
 */
public class WKDataMultiprocessService extends Service {
    private MultiProcessStub binder;

    @Override
    public IBinder onBind(Intent intent) {
        // One stub per service instance, created on first bind and returned to every later client.
        if (binder == null) {
            binder = new MultiProcessStub(this);
        }
        return binder;
    }
}
