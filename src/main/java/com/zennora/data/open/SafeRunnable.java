/*
 * Base for queued tasks: run calls doWork and logs any Throwable, so no exception leaves run.
 */
package com.zennora.data.open;

public abstract class SafeRunnable implements Runnable {
    @Override
    public void run() {
        try {
            this.doWork();
        } catch (Throwable th) {
            ErrorLogger.e(th);
        }
    }

    public abstract void doWork();
}
