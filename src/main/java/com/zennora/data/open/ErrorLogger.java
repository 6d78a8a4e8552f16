/*
 * Static logging front end: each static call forwards to one root tree, and plant and uproot keep
 * the installed trees. LogTree turns a message, optional format args and an optional Throwable
 * into one text, then hands it to a subclass's write with a tag. The list of planted trees is
 * changed only under its own lock, and each change republishes forest as a fresh array copy.
 */
package com.zennora.data.open;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 主错误记录类
 */
public final class ErrorLogger {

    /**
     * Every static logging method goes through this single instance, which is never in the planted
     * list because plant rejects it.
     */
    private static final ErrorLogger.LogTree root = new RootLogTree();
    private static final ErrorLogger.LogTree[] EMPTY_TREES = new ErrorLogger.LogTree[0];
    /**
     * Guarded by its own monitor; it is only read or changed inside synchronized (trees).
     */
    private static final List trees = new ArrayList<>();
    /**
     * List 的快照
     */
    static volatile ErrorLogger.LogTree[] forest = EMPTY_TREES;

    // region 记录事件

    /**
     * @see LogTree#verbose(String, Object...)
     */
    public static void verbose(String message, Object... args) {
        root.verbose(message, args);
    }

    /**
     * Logs at INFO. As in the other methods, the message is only run through String.format when
     * args are given.
     */
    public static void i(String message, Object... args) {
        root.i(message, args);
    }

    /**
     * @see LogTree#w(String, Object...)
     */
    public static void w(String message, Object... args) {
        root.w(message, args);
    }

    /**
     * @see LogTree#error(String, Object...)
     */
    public static void error(String message, Object... args) {
        root.error(message, args);
    }

    /**
     * @see LogTree#errorCause(Throwable, String, Object...)
     */
    public static void errorCause(Throwable t, String message, Object... args) {
        root.errorCause(t, message, args);
    }

    /**
     * 上报严重错误
     */
    public static void e(Throwable t) {
        root.e(t);
    }

    /**
     * @see LogTree#wtfCause(Throwable, String, Object...)
     */
    public static void wtfCause(Throwable t, String message, Object... args) {
        root.wtfCause(t, message, args);
    }

    /**
     * 上报崩溃
     */
    public static void wtf(Throwable t) {
        root.wtf(t);
    }

    // endregion

    // region 安装树

    public static void plant(ErrorLogger.LogTree tree) {
        // Planting the root into its own list would make it one of its own trees, so it is
        // refused.
        if (tree == root) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (trees) {
            trees.add(tree);
            // A new array is built on every change, and the volatile write publishes it, so
            // readers of forest see either the old or the new set, never a half-changed one.
            forest = (ErrorLogger.LogTree[]) trees.toArray(new ErrorLogger.LogTree[trees.size()]);
        }
    }

    /**
     * Removes every planted tree at once; LogConfig.configure calls this before planting the trees
     * for a new level.
     */
    public static void uproot() {
        synchronized (trees) {
            trees.clear();
            forest = EMPTY_TREES;
        }
    }

    // endregion

    /**
     * 日志内容的格式化工具
     */
    public abstract static class LogTree {

        /**
         * Holds a tag for the current thread only; getTag consumes it on first read.
         */
        final ThreadLocal tagHolder = new ThreadLocal<>();

        /**
         * 返回当前 TAG，如果 {@link #tagHolder} 中不存在 TAG 将会返回 null。
         */
        public String getTag() {
            // Returns null when no tag is pending. A found tag is removed, so it labels just the
            // next entry on this thread.
            String tag = (String) tagHolder.get();
            if (tag != null) {
                tagHolder.remove();
            }
            return tag;
        }

        /**
         * @see Log#v(String, String)
         */
        public void verbose(String message, Object... args) {
            logFormatted(Log.VERBOSE, null, message, args);
        }

        /**
         * @see Log#i(String, String)
         */
        public void i(String message, Object... args) {
            logFormatted(Log.INFO, null, message, args);
        }

        /**
         * @see Log#w(String, String)
         */
        public void w(String message, Object... args) {
            logFormatted(Log.WARN, null, message, args);
        }

        /**
         * @see Log#e(String, String)
         */
        public void error(String message, Object... args) {
            logFormatted(Log.ERROR, null, message, args);
        }

        /**
         * @see Log#e(String, String, Throwable)
         */
        public void errorCause(Throwable t, String message, Object... args) {
            logFormatted(Log.ERROR, t, message, args);
        }

        /**
         * 上报错误
         */
        public void e(Throwable t) {
            logFormatted(Log.ERROR, t, null);
        }

        /**
         * 上报崩溃
         */
        public void wtfCause(Throwable t, String message, Object... args) {
            logFormatted(Log.ASSERT, t, message, args);
        }

        /**
         * 上报崩溃
         */
        public void wtf(Throwable t) {
            logFormatted(Log.ASSERT, t, null);
        }

        /**
         * 格式化内容
         */
        private void logFormatted(int priority, Throwable t, String message, Object... args) {

            // The tag is read before any formatting, so it is consumed even when the entry is then
            // dropped for having no message and no Throwable.
            String tag = getTag();

            // An empty message is treated like null, so e(t) and wtf(t), which pass null, log the
            // stack trace alone.
            if (null != message && message.length() == 0) {
                message = null;
            }

            if (message == null) {
                if (t == null) {
                    return; // 内容与 Throwable 都为空：忽略
                }
                message = getStackTraceString(t);
            } else {
                // Formatting is skipped without args, so a literal "%" in a plain message is kept
                // as written; error("x=%d", 5) logs "x=5".
                if (args.length > 0) {
                    message = String.format(message, args);
                }
                if (null != t) {
                    // Message text comes first and the trace follows on a new line, e.g.
                    // errorCause(t, "fail") logs "fail" then t's stack trace.
                    message += "\n" + getStackTraceString(t);
                }
            }
            write(priority, tag, message, t);
        }

        /**
         * 格式化 Throwable 为文本
         */
        private static String getStackTraceString(Throwable t) {
            // The 256 is only the starting capacity of the buffer; the writer grows to fit the
            // whole trace, including its causes.
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        /**
         * 写入日记
         *
         * @see Log#println(int, String, String)
         */
        protected abstract void write(int priority, String tag, String message, Throwable t);
    }
}
