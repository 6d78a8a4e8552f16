/*
 * Process-wide singleton that hands out a persisted, increasing event sequence number. start
 * launches a background load of the stored counters once. nextSeq loads them itself if needed,
 * then increments and saves the event counter. Counters live in a SharedPreferences file named
 * after the current process, so each process keeps its own sequence. The methods that touch the
 * counters all lock the instance.
 */
package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class GlobalContext {

    private static final GlobalContext INSTANCE = new GlobalContext();

    private GlobalContext() {
    }

    public static GlobalContext getInstance() {
        return INSTANCE;
    }

    /**
     * started makes start run only once. The sequence counters below use -1 for not yet loaded.
     */
    private boolean started = false;
    /**
     * Set lazily by getPrefs under the instance lock; being volatile lets the check outside the
     * lock see a fully set value.
     */
    private volatile SharedPreferences prefs;
    /**
     * Cached process label, "main" or "sub_" plus the suffix; it stays null until a lookup finds
     * the current pid.
     */
    private final AtomicReference processName = new AtomicReference();
    /**
     * 事件序列号(累加值)。请获取时调用 {@link #nextSeq(Context)} 方法。
     */
    private final AtomicLong inSeq = new AtomicLong(-1);
    /**
     * 上报序列号
     */
    private final AtomicLong upSeq = new AtomicLong(-1);
    /**
     * 会话序列
     */
    private final AtomicLong sessSeq = new AtomicLong(-1);

    /**
     * Synchronized together with the started flag, so concurrent first calls start just one loader
     * thread. The flag is set even if starting the thread failed.
     */
    public final synchronized void start(Context context) {
        if (started) {
            return;
        }

        // 初始化工作
        try {
            // 异步初始化 seq 值
            new Thread(new SequenceInitTask(this, context)).start();
        } catch (Throwable ignored) {
        }

        started = true;
    }

    // region 序列

    /**
     * 将序列号 + 1，返回使用
     *
     * @return 序列号
     */
    public synchronized long nextSeq(Context context) {
        // Loads the counters from disk if the background task has not already done so; loadSeqs
        // only overwrites counters still at -1.
        loadSeqs(context);
        // With a stored iSeq of 41 this returns 42 and stores 42; with nothing stored, the counter
        // starts at 0 and the first call returns 1.
        final long seq = inSeq.addAndGet(1);
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("iSeq", seq);
        // commit writes synchronously before returning, so the saved value matches the one handed
        // out even if the process dies right after.
        editor.commit();
        return seq;
    }

    private SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    // One file per process: the main process and a process named "pkg:remote" use
                    // different files and so different counters.
                    String prefName = "wk__mon_seq_" + resolveProcessName(context);
                    prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    /**
     * 从磁盘读取序列号
     */
    synchronized void loadSeqs(Context context) {
        final SharedPreferences prefs = getPrefs(context);
        // The -1 checks make this a no-op for counters already loaded, so running it from both the
        // loader thread and nextSeq is harmless.
        if (inSeq.get() == -1) {
            inSeq.set(prefs.getLong("iSeq", 0));
        }
        if (upSeq.get() == -1) {
            upSeq.set(prefs.getLong("uSeq", 0));
        }
        if (sessSeq.get() == -1) {
            sessSeq.set(prefs.getLong("sSeq", 0));
        }

    }

    // endregion

    private String resolveProcessName(Context context) {

        if (!TextUtils.isEmpty((String) processName.get())) {
            return (String) processName.get();
        }

        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    // "pkg:remote" splits into two parts and becomes "sub_remote"; a name with no
                    // colon becomes "main". If no entry matches the pid, the cache stays empty and
                    // the next call looks it up again.
                    String[] parts = appProcess.processName.split(":");
                    if (parts.length == 2) {
                        processName.set("sub_" + parts[1]);
                    } else {
                        processName.set("main");
                    }
                    break;
                }
            }
        } catch (Throwable ex) {
            Log.e("records-trace", "Can not get process name", ex);
        }

        return (String) processName.get();
    }
}
