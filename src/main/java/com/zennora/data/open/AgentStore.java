package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide store for persisted offsets and counters; -1 marks a value that was never saved.
 */
class AgentStore {

    private static AgentStore instance;
    /**
     * At most one worker with a core size of zero, so queued writes run one at a time and the
     * thread ends after 60 idle seconds.
     */
    static ExecutorService executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private Context context;
    private SharedPreferences prefs;

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    static AgentStore getInstance(Context context) {

        if (instance == null) {
            synchronized (AgentStore.class) {
                if (instance == null) {
                    instance = new AgentStore(context);
                }
            }
        }
        return instance;
    }

    private AgentStore(Context context) {
        this.context = context;
    }

    final SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (AgentStore.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("__wk_agent___l", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    /**
     * Returns (main, backup); either is -1 if it was never written.
     */
    final Pair loadOffsets() {
        long mainOffset = getPrefs().getLong("__o", -1L);
        long backupOffset = getPrefs().getLong("__ob", -1L);
        return Pair.create(Long.valueOf(mainOffset), Long.valueOf(backupOffset));
    }

    final void saveOffsetsAsync(long mainOffset, long backupOffset) {
        executor.execute(new OffsetSaveTask(this, mainOffset, backupOffset));
    }

    /**
     * Writes synchronously with commit; any failure is swallowed, so callers cannot tell whether
     * the write happened.
     */
    final void saveCounters(long wkanalyticsSendStoreA, long wkanalytics_SEND_STORE_Ab) {
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong("__a", wkanalyticsSendStoreA);
            editor.putLong("__ab", wkanalytics_SEND_STORE_Ab);
            editor.commit();
        } catch (Throwable ignore) {
        }
    }

    final Pair loadCounters() {
        long wkanalyticsSendStoreA = getPrefs().getLong("__a", -1L);
        long wkanalyticsSendStoreAb = getPrefs().getLong("__ab", -1L);
        return Pair.create(Long.valueOf(wkanalyticsSendStoreA), Long.valueOf(wkanalyticsSendStoreAb));
    }

    /**
     * Removes every key, so both loaders return -1 afterwards; apply writes asynchronously.
     */
    final void clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        editor.apply();
    }
}
