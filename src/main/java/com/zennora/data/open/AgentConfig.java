/*
 * Holds process-wide static switches for the reporting agent and derives timing values from them.
 * setMode picks a set of flags from a level number, and the interval getters read lowFrequency and
 * customInterval, so their results follow whatever mode was last applied.
 */
package com.zennora.data.open;

import android.annotation.SuppressLint;

public final class AgentConfig {

    public static boolean crossProcess;
    public static boolean autoPage;
    public static boolean realtimeMode;
    static boolean batchMode;
    private static boolean lowFrequency;
    static boolean offlineMode;
    @SuppressLint("WrongConstant")
    static int currentLevel = -1;
    static boolean enabled;
    private static long customInterval = -1;

        /**
         * Each of the levels 0 to 3 sets enabled and clears batchMode and offlineMode. Level 1
         * also turns on realtimeMode, and levels 2 and 3 turn on lowFrequency. Any other value
         * leaves every flag as it was.
         */
        static void setMode(int i) {
        // Repeating the current level does nothing. currentLevel starts at -1, so at first no
        // level equals it.
        if (currentLevel == i) {
            return;
        }

        switch (i) {
            case 0: {
                realtimeMode = false;
                lowFrequency = false;
                batchMode = false;
                offlineMode = false;
                enabled = true;
                break;
            }
            case 1: {
                realtimeMode = true;
                lowFrequency = false;
                batchMode = false;
                offlineMode = false;
                enabled = true;
                break;
            }
            case 2: {
                realtimeMode = false;
                lowFrequency = true;
                batchMode = false;
                offlineMode = false;
                enabled = true;
                break;
            }
            case 3: {
                realtimeMode = false;
                lowFrequency = true;
                batchMode = false;
                offlineMode = false;
                enabled = true;
                break;
            }
            default:
                break;
        }
    }

    public static long getSendInterval() {
        // Returns 60,000 ms (one minute) in low-frequency mode and 1,800,000 ms (30 minutes)
        // otherwise.
        return lowFrequency ? 1 * 60 * 1000 : 30 * 60 * 1000;
    }

    public static long getPollInterval() {
        // A customInterval other than -1 wins. Otherwise low-frequency mode polls every 5,000 ms
        // and normal mode every 30,000 ms, so with customInterval 10,000 the result is 10,000 in
        // either mode.
        return customInterval == -1 ? lowFrequency ? 5 * 1000 : 30 * 1000 : customInterval;
    }

    /**
     * A session ends when nothing happened for this long (30 s) while no page is showing.
     */
    static long getSessionTimeout() {
        return 30 * 1000;
    }

    /**
     * "$bg_active" is re-checked after this long (1 h), matching its once-per-hour rule.
     */
    static long getMaxActiveTime() {
        return 60 * 60 * 1000;
    }
}
