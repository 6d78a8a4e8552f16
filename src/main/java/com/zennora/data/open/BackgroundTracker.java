/*
 * Emits a "$bg_active" event at startup unless the last one fell in the same clock hour, and keeps
 * the time of the last report in a file under the app's files directory. init stores the context
 * once. onStartup is synchronized and compares the saved time with now by calendar hour. In a
 * non-main process it also stays silent while a process named after the package is running. The
 * file is read and written under a FileLock, so processes that share it take turns. getActiveStart
 * returns the time recorded by this startup or, before any startup, the saved report time.
 */
package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundTracker implements ActiveTimeProvider, StartupListener {

    /**
     * Single shared instance; the private constructor leaves getInstance as the only way in.
     */
    private static final BackgroundTracker instance = new BackgroundTracker();
    private boolean initialized = false;
    private Context context;
    /**
     * -1 until the first onStartup records the current time here.
     */
    private long lastBackgroundTime = -1;
    /**
     * Cleared by the first report, so only that one is marked isBoot.
     */
    private AtomicBoolean firstRun = new AtomicBoolean(true);

    private BackgroundTracker() {
    }

    public static BackgroundTracker getInstance() {
        return instance;
    }

    /**
     * Only the first call sets the context; later calls, with any context, change nothing.
     */
    public final void init(Context context) {
        if (!this.initialized) {
            this.context = context;
            this.initialized = true;
        }
    }

    @Override
    public final synchronized void onStartup(Context context, String trigger) {
        // Set before the hour check, so getActiveStart reflects this startup even when no event is
        // sent.
        this.lastBackgroundTime = System.currentTimeMillis();
        // -1 when the file is missing, empty or not a number.
        long lastBgTime = this.loadLastBackgroundTime();
        boolean sameHour = false;
        // With no saved time sameHour stays false, so the report goes ahead unless the process
        // check below stops it.
        if (lastBgTime != -1) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(lastBgTime);
            // For example, 10:05 and 10:55 on the same day count as the same hour.
            if (now.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                    && now.get(Calendar.MONTH) == last.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) == last.get(Calendar.DAY_OF_MONTH)
                    && now.get(Calendar.HOUR_OF_DAY) == last.get(Calendar.HOUR_OF_DAY)) {
                sameHour = true;
            }
        }

        // Outside the main process, the report is skipped when the running processes include one
        // named exactly after the package with a non-zero pid.
        if (!sameHour) {
            if (!ProcessUtils.isMainProcess(context)) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                boolean isAppRunning = false;

                if (manager != null) {
                    // A null or empty list leaves isAppRunning false, and the report goes ahead.
                    List processes = manager.getRunningAppProcesses();
                    if (processes != null && processes.size() != 0) {
                        Iterator it = processes.iterator();

                        while (it.hasNext()) {
                            ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) it.next();
                            if (context.getPackageName().equals(processInfo.processName) && processInfo.pid != 0) {
                                isAppRunning = true;
                                break;
                            }
                        }
                    }
                }

                if (isAppRunning) {
                    return;
                }
            }

            HashMap params = new HashMap();
            params.put("netmode", NetworkUtils.getNetworkType(this.context));
            params.put("rt", "1");
            params.put("rb", DeviceInfo.getRuntimeState(this.context).toJson());
            if (!ProcessUtils.isMainProcess(this.context)) {
                // "sub" marks reports sent from a non-main process.
                params.put("sub", "1");
            }

            if (this.firstRun.getAndSet(false)) {
                params.put("isBoot", "1");
            }

            long timestamp = System.currentTimeMillis();
            EventReporter.report("$bg_active", params, timestamp);
            // Saved with the same timestamp as the report, which is what the next startup's hour
            // check compares against.
            this.saveLastBackgroundTime(timestamp);
        }
    }

    @Override
    public final synchronized long getActiveStart() {
        // Falls back to the file only while onStartup has not yet run in this process.
        return this.lastBackgroundTime != -1 ? this.lastBackgroundTime
                : this.loadLastBackgroundTime();
    }

    @Override
    public final synchronized long getMaxActiveTime() {
        return AgentConfig.getMaxActiveTime();
    }

    private synchronized long loadLastBackgroundTime() {
        // Load and save build the same path, so the FileLock on it keeps one process from reading
        // while another writes.
        String location = this.context.getFilesDir() + File.separator + "__wk_agent_dcdau";
        FileLock lock = new FileLock(location);
        lock.lock();
        long result = -1;

        try {
            String content = FileUtils.readFile(location, "UTF-8");
            if (!TextUtils.isEmpty(content)) {
                // Content that is not a number throws NumberFormatException, which is logged and
                // leaves the result at -1.
                result = Long.parseLong(content);
            }
        } catch (Throwable t) {
            ErrorLogger.e(t);
        } finally {
            lock.release();
        }

        return result;
    }

    private synchronized void saveLastBackgroundTime(long time) {
        String location = this.context.getFilesDir() + File.separator + "__wk_agent_dcdau";
        FileLock lock = new FileLock(location);
        lock.lock();

        try {
            FileUtils.writeFile(location, String.valueOf(time));
        } catch (Throwable t) {
            ErrorLogger.e(t);
        } finally {
            lock.release();
        }
    }
}
