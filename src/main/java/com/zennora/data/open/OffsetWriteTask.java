package com.zennora.data.open;

import android.content.SharedPreferences;

/**
 * Writes both offsets in a single commit so they stay paired; errors are swallowed.
 */
final class OffsetWriteTask implements Runnable {
    final AgentStore store;
    final long secondaryOffset;
    final long primaryOffset;

    /**
     * Argument order is secondary first, then primary: secondary goes to "__ob", primary to "__o".
     */
    OffsetWriteTask(AgentStore store, long secondaryOffset, long primaryOffset) {
        this.store = store;
        this.secondaryOffset = secondaryOffset;
        this.primaryOffset = primaryOffset;
    }

    @Override
    public final void run() {
        try {
            SharedPreferences.Editor editor = store.getPrefs().edit();
            editor.putLong("__ob", secondaryOffset);
            editor.putLong("__o", primaryOffset);
            editor.commit();
        } catch (Throwable ignore) {
        }
    }
}
