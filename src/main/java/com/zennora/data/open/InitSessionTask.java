/*
 * Runs SessionManager.expireSessionIfNeeded on a worker thread; SessionManager.init queues it
 * once.
 */
package com.zennora.data.open;

final class InitSessionTask extends SafeRunnable {
    final SessionManager manager;

    InitSessionTask(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void doWork() {
        this.manager.expireSessionIfNeeded();
    }
}
