package com.zennora.open.udid;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Static logging front. Every call goes to BROADCAST, which hands it to each planted tree in
 * planting order.
 */
public final class Logger {

    public abstract static class LogTree {
        /**
         * Per-thread tag. getTag clears it after one read, so a tag meant for one call doesn't
         * stick to the next.
         */
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        public String getTag() {
            String tag = explicitTag.get();
            if (tag != null) {
                explicitTag.remove();
            }
            return tag;
        }

        public void verbose(String message, Object... args) {
            prepareLog(Log.VERBOSE, null, message, args);
        }

        public void info(String message, Object... args) {
            prepareLog(Log.INFO, null, message, args);
        }

        public void warn(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        public void error(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        public void error(Throwable t, String message, Object... args) {
            prepareLog(Log.ERROR, t, message, args);
        }

        public void error(Throwable t) {
            prepareLog(Log.ERROR, t, null);
        }

        public void wtf(String message, Object... args) {
            prepareLog(Log.ASSERT, null, message, args);
        }

        private void prepareLog(int priority, Throwable t, String message, Object... args) {
            String tag = getTag();
            // An empty message is treated like null, so a throwable alone is logged as its stack
            // trace.
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    return; // Swallow message if it's null and there's no throwable.
                }
                message = getStackTraceString(t);
            } else {
                // Formats only when args are given, so a message containing '%' with no args is
                // logged literally. With args, a bad pattern throws from String.format.
                if (args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    // The stack trace follows the formatted message on its own line.
                    message += '\n' + getStackTraceString(t);
                }
            }

            log(priority, tag, message);
        }

        private static String getStackTraceString(Throwable t) {
            // 256 is only the starting buffer size, and it grows for longer traces.
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        /**
         * Write a log message to its destination. Called for all level-specific methods by default.
         *
         * @param priority Log level. See {@link Log} for constants.
         * @param tag      Explicit tag. May be {@code null}.
         * @param message  Formatted log message.
         */
        protected abstract void log(int priority, String tag, String message);
    }

    // Both fields guarded by 'trees'.
    private static final LogTree[] EMPTY_TREES = new LogTree[0];
    private static final List<LogTree> trees = new ArrayList<>();
    /**
     * A view into {@link #trees} for iteration. Updated whenever {@link #trees} changes.
     */
    static volatile LogTree[] activeTrees = EMPTY_TREES;


    /**
     * Log a verbose message with optional format args.
     */
    public static void verbose(String message, Object... args) {
        BROADCAST.verbose(message, args);
    }

    /**
     * Log an info message with optional format args.
     */
    public static void info(String message, Object... args) {
        BROADCAST.info(message, args);
    }

    /**
     * Log a error exception and a message with optional format args.
     */
    public static void error(Throwable t, String message, Object... args) {
        BROADCAST.error(t, message, args);
    }


    /**
     * Add a new logging tree.
     *
     * @param tree a {@linkplain LogTree} representing the logging method.
     */
    public static void plant(final LogTree tree) {
        // Planting BROADCAST would make it forward to itself endlessly.
        if (tree == BROADCAST) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }

        synchronized (trees) {
            trees.add(tree);
            // A fresh array is published on each change, so loops over activeTrees never see a
            // change mid-iteration and need no lock.
            activeTrees = trees.toArray(new LogTree[trees.size()]);
        }
    }

    /**
     * Remove all logging trees.
     */
    public static void uproot() {
        synchronized (trees) {
            trees.clear();
            // Calls already running keep the old array they read.
            activeTrees = EMPTY_TREES;
        }
    }

    /**
     * A {@link LogTree} that delegates to all planted trees in the order they were planted.
     */
    public static final LogTree BROADCAST = new LogTree() {
        @Override
        public void verbose(String message, Object... args) {
            // The volatile array is read once, so a tree planted during the loop only gets the
            // next call.
            for (LogTree tree : activeTrees) {
                tree.verbose(message, args);
            }
        }

        @Override
        public void info(String message, Object... args) {
            for (LogTree tree : activeTrees) {
                tree.info(message, args);
            }
        }

        @Override
        public void warn(String message, Object... args) {
            for (LogTree tree : activeTrees) {
                tree.warn(message, args);
            }
        }

        @Override
        public void error(String message, Object... args) {
            for (LogTree tree : activeTrees) {
                tree.error(message, args);
            }
        }

        @Override
        public void error(Throwable t, String message, Object... args) {
            for (LogTree tree : activeTrees) {
                tree.error(t, message, args);
            }
        }

        @Override
        public void error(Throwable t) {
            for (LogTree tree : activeTrees) {
                tree.error(t);
            }
        }

        @Override
        public void wtf(String message, Object... args) {
            for (LogTree tree : activeTrees) {
                tree.wtf(message, args);
            }
        }

        @Override
        protected void log(int priority, String tag, String message) {
            // BROADCAST forwards every public method, so nothing should reach log here.
            throw new AssertionError("Missing override for log method.");
        }
    };
}
