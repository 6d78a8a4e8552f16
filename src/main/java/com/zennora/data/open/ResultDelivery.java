/*
 * Builds error results and wraps each result with its request in a DeliveryRunnable, which
 * HandlerExecutor posts to the Handler; RequestTask submits successes directly through executor.
 */
package com.zennora.data.open;

import android.os.Handler;

import java.util.concurrent.Executor;

// Hands results to request callbacks on the handler's thread.
final class ResultDelivery {

  final Executor executor;

  ResultDelivery(Handler handler) {
    executor = new HandlerExecutor(this, handler);
  }

  public final void deliverError(BaseRequest request, Throwable error) {
    // Non-HTTP failures get status -1 and no body; an HttpException for a 500 reply gives 500 and
    // its response body.
    int statusCode = -1;
    String errorBody = null;
    if (error instanceof HttpException) {
      statusCode = ((HttpException) error).statusCode;
      errorBody = ((HttpException) error).responseBody;
    }
    executor.execute(new DeliveryRunnable(request, new ResponseResult(statusCode, error, errorBody)));
  }

  static final class DeliveryRunnable implements Runnable {
    private final BaseRequest request;
    private final ResponseResult response;

    DeliveryRunnable(BaseRequest request, ResponseResult response) {
      this.request = request;
      this.response = response;
    }

    @Override public final void run() {
      // Requests built with a null listener are still executed; their result is dropped here.
      if (request.callback != null) {
        request.callback.onResult(response);
      }
    }
  }
}
