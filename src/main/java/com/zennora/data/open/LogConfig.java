/*
 * Holds static logging settings and swaps the installed log trees when the level changes.
 * configure first removes all trees, then plants one tree chosen by level, then always plants a
 * ContextLogTree. ReportParamsImpl reads extraId from here when building device data.
 */
package com.zennora.data.open;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 记录配置：
 * 1. 可以持有一些静态状态信息
 */
public final class LogConfig {

    // region 配置

    /**
     * 级别
     */
    @SuppressLint("WrongConstant")
    static int level = -1;

    private static boolean stackTagged;

    public static boolean debugEnabled;

    public static boolean releaseEnabled;

    /**
     * 日志模式
     */
    public static int logMode;

    public static String extraId;

    static void configure(int level, Context context) {

        // level starts at -1, so the first call with any other value always configures; asking
        // again for the current level does nothing.
        if (LogConfig.level == level) {
            return;
        }

        // Existing trees are removed first, so switching levels never leaves the previous level's
        // tree planted.
        ErrorLogger.uproot();

        // 0 plants SafeLogTree, which drops INFO and below; 1 uses the fixed "WKData" tag; 2 and 3
        // both tag by caller and differ only in logMode. Any other value plants no level tree,
        // only the ContextLogTree.
        switch (level) {
            case 0:
                LogConfig.logMode = 0;
                LogConfig.stackTagged = false;
                LogConfig.debugEnabled = false;
                ErrorLogger.plant(new SafeLogTree());
                break;
            case 1:
                LogConfig.logMode = 1;
                LogConfig.stackTagged = false;
                LogConfig.debugEnabled = true;
                ErrorLogger.plant(new TaggedLogTree("WKData"));
                break;
            case 2:
                LogConfig.logMode = 1;
                LogConfig.stackTagged = true;
                LogConfig.debugEnabled = false;
                ErrorLogger.plant(new CallerTagLogTree());
                break;
            case 3:
                LogConfig.logMode = 2;
                LogConfig.stackTagged = true;
                LogConfig.debugEnabled = false;
                ErrorLogger.plant(new CallerTagLogTree());
                break;
        }

        // 在 TAG 函数之后插入此树
        ErrorLogger.plant(new ContextLogTree(context));

        // Stored last, so a throw from plant leaves the old level recorded and a later call with
        // the same level tries again.
        LogConfig.level = level;
    }

    // endregion
}
