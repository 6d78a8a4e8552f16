package com.zennora.data.open;

import android.content.SharedPreferences;

/**
 * Writes the last-seen time ("__a" wall clock, "__ab" elapsed) off the main thread, the
 * asynchronous twin of AgentStore.saveCounters.
 */
final class CounterSaveTask implements Runnable {
    final AgentStore store;
    final long wallTime;
    final long elapsedTime;

    CounterSaveTask(AgentStore store, long wallTime, long elapsedTime) {
        this.store = store;
        this.wallTime = wallTime;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public final void run() {
        // Errors are swallowed, so a failed write just leaves the previous times in place.
        try {
            SharedPreferences.Editor editor = store.getPrefs().edit();
            editor.putLong("__a", wallTime);
            editor.putLong("__ab", elapsedTime);
            // commit blocks until the write finishes. That is acceptable only because this task
            // runs off the main thread.
            editor.commit();
        } catch (Throwable ignore) {
        }
    }
}
