package com.zennora.data.open;

import android.content.SharedPreferences;

/**
 * Writes both offsets in a single commit so they stay paired; errors are swallowed.
 */
final class OffsetWriteTask implements Runnable {
    final AgentStore store;
    final long openElapsedTime;
    final long openTime;

    /**
     * Argument order is elapsed time first, then wall time: the elapsed time goes to "__ob", the
     * wall time to "__o".
     */
    OffsetWriteTask(AgentStore store, long openElapsedTime, long openTime) {
        this.store = store;
        this.openElapsedTime = openElapsedTime;
        this.openTime = openTime;
    }

    @Override
    public final void run() {
        try {
            SharedPreferences.Editor editor = store.getPrefs().edit();
            editor.putLong("__ob", openElapsedTime);
            editor.putLong("__o", openTime);
            editor.commit();
        } catch (Throwable ignore) {
        }
    }
}
