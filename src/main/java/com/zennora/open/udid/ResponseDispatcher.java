/*
 * Passes results of background HTTP calls to an executor. postError wraps a failure as an error
 * HttpResult, taking the code from an HttpStatusException or using -1 otherwise. It queues a
 * DeliveryRunnable that pairs the result with its request.
 */
package com.zennora.open.udid;

import java.util.concurrent.Executor;

final class ResponseDispatcher {

    /**
     * Must be set before any post, since both paths call execute on it.
     */
    Executor        executor;

    public  final void postError(HttpRequest request, Throwable throwable) {
        int code = -1;
        if (throwable instanceof HttpStatusException) {
            code = ((HttpStatusException) throwable).statusCode;
        }
        executor.execute(new DeliveryRunnable(request, HttpResult.error(code, throwable)));
    }


    static final class DeliveryRunnable implements Runnable {
        private final HttpRequest                               request;
        private final HttpResult                                response;

        DeliveryRunnable(HttpRequest request, HttpResult response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public final void run() {

        }
    }
}
