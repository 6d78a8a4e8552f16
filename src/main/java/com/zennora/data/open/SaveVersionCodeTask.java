/*
 * Writes the current version code under the key AppUpdateTracker reads, so the next startup
 * compares against it; commit writes synchronously on the task's thread.
 */
package com.zennora.data.open;

import android.content.pm.PackageInfo;

final class SaveVersionCodeTask extends SafeRunnable {
    final AppUpdateTracker owner;
    final PackageInfo info;

    SaveVersionCodeTask(AppUpdateTracker tracker, PackageInfo packageInfo) {
        this.owner = tracker;
        this.info = packageInfo;
    }

    @Override
    public final void doWork() {
        this.owner.getPrefs().edit().putLong("ab", this.info.versionCode).commit();
    }
}
