/*
 * Keeps two pairs of long values, an open pair and a counter pair, in one private
 * SharedPreferences file behind a lazily created singleton. Reads go straight to the preferences
 * and give -1 for any key never written. Counter writes can be queued on a shared single-thread
 * executor so the commit runs off the caller's thread, and clearAll wipes every key at once.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class AgentStore {

    private static AgentStore instance;
    /**
     * Core size 0, at most one thread and an unbounded queue: queued writes run one at a time in
     * submission order, and the thread ends after 60 seconds idle.
     */
    static ExecutorService executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private Context context;
    private SharedPreferences prefs;

    /**
     * Only the first caller's Context is kept; later arguments are ignored once the instance
     * exists.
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
     * Returns (open time, elapsed open time); either is -1 if it was never written.
     */
    final Pair loadOffsets() {
        // Reads back the pair OffsetWriteTask stores, wall time under "__o" and elapsed time under
        // "__ob".
        long openTime = getPrefs().getLong("__o", -1L);
        long openElapsedTime = getPrefs().getLong("__ob", -1L);
        return Pair.create(Long.valueOf(openTime), Long.valueOf(openElapsedTime));
    }

    final void saveCountersAsync(long wallTime, long elapsedTime) {
        executor.execute(new CounterSaveTask(this, wallTime, elapsedTime));
    }

    /**
     * commit writes synchronously; any failure is swallowed and the previous values stay in place.
     */
    final void saveCounters(long wallTime, long elapsedTime) {
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong("__a", wallTime);
            editor.putLong("__ab", elapsedTime);
            editor.commit();
        } catch (Throwable ignore) {
        }
    }

    final Pair loadCounters() {
        long wallTime = getPrefs().getLong("__a", -1L);
        long elapsedTime = getPrefs().getLong("__ab", -1L);
        return Pair.create(Long.valueOf(wallTime), Long.valueOf(elapsedTime));
    }

    /**
     * apply removes every key asynchronously, so later loads return -1 for all four values.
     */
    final void clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        editor.apply();
    }
}
