/*
 * Turns ASSERT-level entries into ErrorRecord summaries and passes each new one to the subclass's
 * report. write drops repeats of a recent record, keeps at most a short list of recent records,
 * and stops reporting after 10 records for the life of the instance. ErrorRecord keeps the tag,
 * the first line of the message, a hash of the whole message, and the string forms of the
 * Throwable, its direct cause and their chosen frames.
 */
package com.zennora.data.open;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 错误上报树
 */
public abstract class ErrorReportingTree extends ErrorLogger.LogTree {

    private Context context;

    /**
     * Recent records, oldest first; contains relies on ErrorRecord.equals to detect repeats.
     */
    private List recentEntries = new ArrayList();

    /**
     * Counts reports made so far; no code in this class lowers it, so the cap of 10 applies for
     * the life of the tree.
     */
    private AtomicInteger errorCount = new AtomicInteger(0);

    public ErrorReportingTree(final Context context) {
        this.context = context;
    }

    public abstract void report(ErrorRecord record);

    @Override
    protected final synchronized void write(final int priority, final String tag, final String message, final Throwable t) {

        // Only ASSERT entries, that is wtf and wtfCause, are reported; every lower priority is
        // ignored here.
        if (priority != Log.ASSERT) {
            return;
        }

        final ErrorRecord error = new ErrorRecord(message, tag, t);

        // The duplicate check comes before the cap, so a repeat never uses up one of the 10
        // reports.
        if (recentEntries.contains(error)) {
            return;
        }

        if (errorCount.get() >= 10) {
            return;
        }

        errorCount.incrementAndGet();

        // Drops the oldest record once the list holds more than 10 entries.
        if (recentEntries.size() > 10) {
            recentEntries.remove(0);
        }

        recentEntries.add(error);

        this.report(error);
    }

    /**
     * Equality ignores timestamp and the Throwable fields. Two records from the same tag and
     * message count as the same error, even at different times or with different traces.
     */
    public static final class ErrorRecord {
        public final String tag;
        public final long timestamp;
        public final int hash;
        public String cause;
        public String appFrame;
        public String rootCause;
        public String rootFrame;
        public String message;

        public ErrorRecord(final String message, final String tag, final Throwable throwable) {
            this.tag = tag;
            this.timestamp = System.currentTimeMillis();
            // Hashes the full message, trace included, while the message field below keeps only
            // its first line, so both take part in equals.
            this.hash = message.hashCode();

            if (throwable != null) {
                this.cause = throwable.toString();
                StackTraceElement appFrame = findAppFrame(throwable.getStackTrace());
                if (appFrame != null) {
                    this.appFrame = appFrame.toString();
                }

                // Only the direct cause is recorded, one level down, not the deepest cause in the
                // chain.
                Throwable rootCause = throwable.getCause();
                if (rootCause != null) {
                    this.rootCause = rootCause.toString();
                    StackTraceElement rootFrame = findAppFrame(rootCause.getStackTrace());
                    if (rootFrame != null) {
                        this.rootFrame = rootFrame.toString();
                    }
                }
            }

            // For "boom\n\tat Foo.run", message becomes "boom"; an empty message leaves the field
            // null.
            if (!TextUtils.isEmpty(message)) {
                String[] lines = message.split("\n");
                if (lines.length > 0) {
                    this.message = lines[0];
                }
            }
        }

        /**
         * Prefers the first frame whose class is under "com.zennora" and otherwise uses the top
         * frame. Returns null for a null or empty trace.
         */
        private static StackTraceElement findAppFrame(StackTraceElement[] stacktrace) {
            StackTraceElement appTrace = null;
            if (stacktrace != null && stacktrace.length > 0) {
                appTrace = stacktrace[0];
                for (final StackTraceElement s : stacktrace) {
                    if (s.getClassName().startsWith("com.zennora")) {
                        appTrace = s;
                        break;
                    }
                }
            }
            return appTrace;
        }

        @Override
        public final boolean equals(final Object obj) {

            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (obj instanceof ErrorRecord == false) {
                return false;
            }

            final ErrorRecord other = (ErrorRecord) obj;
            if (tag == null) {
                if (other.tag != null) {
                    return false;
                }
            } else if (!tag.equals(other.tag)) {
                return false;
            }

            if (hash != other.hash) {
                return false;
            }

            if (message == null) {
                if (other.message != null) {
                    return false;
                }
            } else if (!message.equals(other.message)) {
                return false;
            }

            return true;
        }

        @Override
        public final int hashCode() {
            // Concatenating the same three fields that equals compares gives equal records equal
            // hash codes; a null tag or message appears as "null".
            String s = tag + hash + message;
            return s.hashCode();
        }
    }
}
