package com.eltetor.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.eltetor.base.log.MLogger;
import com.eltetor.base.config.BaseURLConfig;
import com.eltetor.base.utils.ActLifeCallback;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import org.json.JSONObject;

/**
 * Base Application: holds the process-wide instance, the activity stack (through ActLifeCallback),
 * the logged-in user's info for web pages, and LeakCanary's watcher. Main-process setup goes in
 * initInMainProcess, which subclasses extend.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    public static BaseApplication instance;

    private RefWatcher refWatcher;

    private JSONObject currentUserInfo;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The context's application must be a BaseApplication or the cast fails. refWatcher is
        // null outside the main process and in LeakCanary's analyzer process.
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        return app.refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered in every process, before the main-process check, so the current-activity
        // lookup works in each of them.
        registerActivityLifecycleCallbacks(ActLifeCallback.get());
        if (isMainProcess()) {
            // Only the main process gets logger and LeakCanary setup. Other processes skip
            // initInMainProcess entirely.
            initInMainProcess();
        }
    }

    /**
     * Subclasses that override this should call super, or the logger and LeakCanary are not set
     * up.
     */
    public void initInMainProcess() {
        MLogger.INSTANCE.init(BaseURLConfig.INSTANCE.isDebugEnv());
        // LeakCanary's own analysis process must not install a watcher, so refWatcher stays null
        // there.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            // LeakCanary installs once per process; a second Application in the same process
            // (as under Robolectric) shares the installed watcher.
            RefWatcher installed = LeakCanary.installedRefWatcher();
            refWatcher = installed != RefWatcher.DISABLED ? installed : LeakCanary.install(this);
        }
    }

    public Activity getCurrentActivity() {
        return ActLifeCallback.get().getCurrentAct();
    }

    public JSONObject getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setCurrentUserInfo(JSONObject currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
    }

    /**
     * Encrypts a value for a web page; the app supplies the real work.
     */
    public String getEncryptData(String oriStr) {
        return "";
    }

    /**
     * Answers true when the process list is unavailable or holds no entry for this pid, so setup
     * runs instead of being skipped.
     */
    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
