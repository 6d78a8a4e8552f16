/*
 * Reports an app update at startup by comparing the installed package's data with the version code
 * saved on the previous run. onStartup puts the package name, install and update times, version
 * name and code, the saved code and two values from ProcessUtils.readWkcidInfo into one map. It
 * sends "$update" when the rules below hold, then queues a SaveVersionCodeTask that writes the
 * current code back. Both onStartup and that task go through getPrefs. The saved code is therefore
 * read here before this startup's own save is queued.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Pair;

import java.util.HashMap;

public final class AppUpdateTracker implements StartupListener {
    private Context context;
    private volatile SharedPreferences prefs;

    public AppUpdateTracker(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy load: the volatile field is read once into a local, and the lock is
     * taken only while it is null, with a second check inside, so concurrent callers open the
     * preferences once.
     */
    final SharedPreferences getPrefs() {
        SharedPreferences old = this.prefs;
        if (old == null) {
            synchronized (this) {
                old = this.prefs;
                if (old == null) {
                    old = this.context.getSharedPreferences("__wk_agent_sdk_33", Context.MODE_PRIVATE);
                    this.prefs = old;
                }
            }
        }
        return old;
    }

    @Override
    public final void onStartup(Context context, String trigger) {
        try {
            HashMap params = new HashMap();
            // Uses the context given at construction; any failure from here on is caught and
            // logged, and then neither a report nor a save happens.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            if (packageInfo == null) {
                return;
            }
            params.put("pkg", packageInfo.packageName);
            params.put("fiTs", String.valueOf(packageInfo.firstInstallTime));
            params.put("luTs", String.valueOf(packageInfo.lastUpdateTime));
            params.put("vn", packageInfo.versionName);
            params.put("vc", String.valueOf(packageInfo.versionCode));
            // -1 means no version code has been saved yet, as on a first run.
            long lastVersionCode = this.getPrefs().getLong("ab", -1);
            params.put("lvc", String.valueOf(lastVersionCode));
            Pair pair = ProcessUtils.readWkcidInfo();
            params.put("wkcid", pair.first);
            params.put("wktag", pair.second);
            long timestamp = System.currentTimeMillis();
            SessionManager.getInstance().getLastSessionId();
            // An update is reported only when the update time is later than the install time, a
            // previous code was saved, and it is lower than the current one. Example: saved 41,
            // current 42, install 1000, update 2000 reports; a first run with -1 saved reports
            // nothing.
            if (packageInfo.firstInstallTime != packageInfo.lastUpdateTime || lastVersionCode != -1) {
                if (packageInfo.firstInstallTime < packageInfo.lastUpdateTime
                        && lastVersionCode != -1L && lastVersionCode < packageInfo.versionCode) {
                    EventReporter.report("$update", params, timestamp);
                }
            }

            // Queued after the comparison, so the next startup compares against this version.
            TaskExecutor.execute(new SaveVersionCodeTask(this, packageInfo));
        } catch (Throwable t) {
            ErrorLogger.e(t);
        }
    }
}
