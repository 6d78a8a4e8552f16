/*
 * Keeps the session id, last active time and user id, caching each in memory and saving it to a
 * private preferences file. A session id is its start time in milliseconds, as text. beginSession
 * starts a new session and reports "$open" when no id is stored or the last activity is older than
 * the configured timeout; expireSessionIfNeeded clears the stored id and active time. Most methods
 * are synchronized on the singleton. init must run first: before it, getSessionId, setUserId and
 * logout only log an error, and the preferences have no context.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SessionManager {

    private static final SessionManager instance = new SessionManager();
    private String userId;
    public boolean initialized = false;
    /**
     * While true, isSessionExpired returns false, so beginSession keeps the current session
     * however long it has been idle.
     */
    public final AtomicBoolean sessionLocked = new AtomicBoolean(false);
    public Context context;
    /**
     * An empty string means no id is cached, and getStoredSessionId then reads the preferences.
     */
    private final AtomicReference sessionIdRef = new AtomicReference("");
    /**
     * Holds the last known id even after expiry clears the current one.
     */
    private final AtomicReference lastSessionIdRef = new AtomicReference("");
    /**
     * -1 means no time is cached, and getLastActiveTime then reads the preferences.
     */
    private final AtomicLong lastActiveRef = new AtomicLong(-1);
    /**
     * Only the first session started by this instance gets "isBoot".
     */
    private boolean firstSession = true;
    private volatile SharedPreferences prefs;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public final synchronized void init(Context context) {
        if (!this.initialized) {
            this.context = context;
            // Queued, so leftover session state is cleared on a worker thread rather than the
            // caller's.
            TaskExecutor.execute(new InitSessionTask(this));
            this.initialized = true;
        }
    }

    final SharedPreferences getPrefs() {
        if (this.prefs == null) {
            synchronized (this) {
                if (this.prefs == null) {
                    this.prefs = this.context.getSharedPreferences("__wk_agent_session", Context.MODE_PRIVATE);
                }
            }
        }
        return this.prefs;
    }

    /**
     * Moves the idle timer forward, since beginSession measures the timeout from this time.
     */
    public final synchronized void updateLastActive() {
        this.lastActiveRef.set(System.currentTimeMillis());
        this.saveLastActiveTime(this.lastActiveRef.get());
    }

    public final synchronized String getSessionId() {
        if (!this.initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return "9999999999999";
        }
        String storedSessionId = this.getStoredSessionId();
        // "0" is returned when no session id is stored.
        return !TextUtils.isEmpty(storedSessionId) ? storedSessionId : "0";
    }

    public final synchronized void setUserId(String userId) {
        if (!this.initialized) {
            Log.e("WKData", "WKData not initialize!!！");
            return;
        }
        this.userId = userId;
        TaskExecutor.execute(new SetUserIdTask(this, userId));
    }

    public final synchronized void logout() {
        if (!this.initialized) {
            Log.e("WKData", "WKData not initialize!!！");
        } else {
            this.userId = "";
            TaskExecutor.execute(new LogoutTask(this));
        }
    }

    /**
     * Not synchronized; the first call loads the stored id, or "" when none is stored, and caches
     * it, while setUserId and logout set the cache directly.
     */
    public final String getUserId() {
        if (this.userId != null) {
            return this.userId;
        } else {
            this.userId = this.getPrefs().getString("userId", "");
            return this.userId;
        }
    }

    /**
     * Clears both only when an id and an active time exist, without checking the timeout;
     * beginSession checks that before calling.
     */
    final synchronized void expireSessionIfNeeded() {
        String storedSessionId = this.getStoredSessionId();
        long lastActiveTime = this.getLastActiveTime();
        if (!TextUtils.isEmpty(storedSessionId) && lastActiveTime != -1) {
            this.lastActiveRef.set(-1);
            this.saveLastActiveTime(-1);
            this.sessionIdRef.set("");
            this.saveSessionId("");
        }
    }

    /**
     * Refreshes the cache from the stored id; when none is stored it returns the last remembered
     * one, or "" if none was ever set.
     */
    public final synchronized String getLastSessionId() {
        String storedSessionId = this.getStoredSessionId();
        if (!TextUtils.isEmpty(storedSessionId)) {
            this.lastSessionIdRef.set(storedSessionId);
        }

        return (String) this.lastSessionIdRef.get();
    }

    public final synchronized Pair beginSession(String extra) {
        String storedSessionId = this.getStoredSessionId();
        // Example with a 30-minute timeout: last active at 10:00 and now 10:31 starts a new
        // session; now 10:20 returns the existing id with false.
        if (this.isSessionExpired() || TextUtils.isEmpty(storedSessionId)) {
            this.expireSessionIfNeeded();
            storedSessionId = this.startSession(extra);
            // The Pair's first value tells whether a new session was started.
            return Pair.create(true, storedSessionId);
        } else {
            return Pair.create(false, storedSessionId);
        }
    }

    /**
     * A page came to the front: begins a new session, named after the page, when the last one
     * expired.
     */
    public final synchronized void setCurrentPage(String page) {
        beginSession(page);
    }

    private synchronized String startSession(final String pageOrExtra) {
        boolean needCleanup = false;
        // generateSessionId saves the id, the active time and the launch time before the event is
        // built.
        String sessionId = generateSessionId();
        SdkInfo.sessionId = sessionId;
        // Read after generateSessionId has set it to now, so the $open timestamp is the new
        // session's start.
        long lastActive = this.lastActiveRef.get();
        Map params = new HashMap();
        if (this.firstSession) {
            params.put("isBoot", "1");
        }
        if (!TextUtils.isEmpty(pageOrExtra)) {
            params.put("page", pageOrExtra);
        }
        // 50 << 20 is 50 MiB; at or below that, the formatted free space is added to "$open".
        if (Environment.getDataDirectory().getFreeSpace() <= 50 << 20) {
            needCleanup = true;
        }
        if (needCleanup) {
            params.put("freeSpace", Formatter.formatFileSize(this.context,
                    Environment.getDataDirectory().getFreeSpace()));
        }
        ProcessUtils.addCommonParams(params, this);
        // The same params and time go to the immediate report and to the queue activation.
        ReportData data = ReportData.create("$open", params, lastActive, 0);
        EventReporter.report("$open", params, lastActive);
        EventQueue.getInstance().activate(data);
        this.firstSession = false;
        return sessionId;
    }

    /**
     * Returns null when neither memory nor preferences hold an id; an id loaded from preferences
     * is cached.
     */
    private synchronized String getStoredSessionId() {
        String cachedSessionId = null;
        if (!TextUtils.isEmpty((CharSequence) this.sessionIdRef.get())) {
            cachedSessionId = (String) this.sessionIdRef.get();
        } else {
            String loadedSessionId = this.loadSessionId();
            if (!TextUtils.isEmpty(loadedSessionId)) {
                this.sessionIdRef.set(loadedSessionId);
                cachedSessionId = (String) this.sessionIdRef.get();
            }
        }

        return cachedSessionId;
    }

    private synchronized boolean isSessionExpired() {
        if (sessionLocked.get()) {
            return false;
        } else {
            long currentTime = System.currentTimeMillis();
            // When no active time was ever stored, this is -1 plus the timeout, which is in the
            // past, so the session counts as expired.
            return getLastActiveTime() + AgentConfig.getSessionTimeout() < currentTime;
        }
    }

    private synchronized long getLastActiveTime() {
        if (this.lastActiveRef.get() != -1) {
            return this.lastActiveRef.get();
        } else {
            long loadedActiveTime = this.loadLastActiveTime();
            // A loaded -1 is not cached, so the next call reads the preferences again.
            if (loadedActiveTime != -1) {
                this.lastActiveRef.set(loadedActiveTime);
            }
            return loadedActiveTime;
        }
    }

    private synchronized String generateSessionId() {
        // One millisecond value becomes the id, the last active time and the launch time, and each
        // is written with commit before returning.
        long currentTime = System.currentTimeMillis();
        sessionIdRef.set(String.valueOf(currentTime));
        lastSessionIdRef.set(sessionIdRef.get());
        saveSessionId((String) this.sessionIdRef.get());
        lastActiveRef.set(currentTime);
        saveLastActiveTime(lastActiveRef.get());
        saveLaunchTime(currentTime);
        return (String) sessionIdRef.get();
    }

    private synchronized boolean saveSessionId(String sessionId) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putString("current", sessionId);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    private synchronized boolean saveLaunchTime(long time) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putLong("__e", time);
        return editor.commit();
    }

    private synchronized boolean saveLastActiveTime(long time) {
        SharedPreferences.Editor editor = this.getPrefs().edit();
        editor.putLong("lastActive", time);
        return editor.commit();
    }

    private synchronized String loadSessionId() {
        return this.getPrefs().getString("current", null);
    }

    private synchronized long loadLastActiveTime() {
        return this.getPrefs().getLong("lastActive", -1);
    }
}
