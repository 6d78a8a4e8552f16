/*
 * Process-wide entry point that runs each BaseRequest as a RequestTask on a thread pool, with
 * results posted back to the main thread through a ResultDelivery built on the main Looper.
 */
package com.zennora.data.open;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    private NetworkManager() {
        Handler handler = new Handler(Looper.getMainLooper());
        delivery = new ResultDelivery(handler);
    }

    private ResultDelivery delivery;
    /**
     * A cached pool reuses idle threads and starts new ones when none is free, so concurrent
     * requests do not queue.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public final synchronized void execute(BaseRequest request) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        if (delivery == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            delivery = new ResultDelivery(handler);
        }

        executor.execute(new RequestTask(request, delivery));
    }
}
