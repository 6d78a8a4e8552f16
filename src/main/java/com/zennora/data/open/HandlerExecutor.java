/*
 * Adapts an Android Handler to Executor so that each submitted Runnable runs later on the thread
 * of the Handler's Looper.
 */
package com.zennora.data.open;

import android.os.Handler;

import java.util.concurrent.Executor;

final class HandlerExecutor implements Executor {
  final ResultDelivery delivery;
  final Handler handler;

  HandlerExecutor(ResultDelivery delivery, Handler handler) {
    this.delivery = delivery;
    this.handler = handler;
  }

  @Override public final void execute(Runnable command) {
    handler.post(command);
  }
}
