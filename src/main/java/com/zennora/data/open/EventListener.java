package com.zennora.data.open;

/**
 * Receives the lifecycle events that ActivityTracker produces.
 */
public interface EventListener {
    /** Switch to the foreground: open time, and whether this is the first since start. */
    void onSwitchToForeground(long openTime, boolean isBoot);

    /** Switch to the background: open time, leave time, foreground duration. */
    void onSwitchToBackground(long openTime, long leaveTime, long duration);

    /** The last run ended without a background switch: open time, leave time, duration. */
    void onAbnormalSwitchToBackground(long openTime, long leaveTime, long duration);

    /** An activity resumed: name, identity hash, resume time. */
    void onActivityResumed(String name, int hash, long resumeTime);

    /** An activity paused: name, identity hash, resume time, pause time, active time. */
    void onActivityPaused(String name, int hash, long resumeTime, long pauseTime, long activeTime);

    /** An activity was destroyed: name, identity hash. */
    void onActivityDestroyed(String name, int hash);
}
