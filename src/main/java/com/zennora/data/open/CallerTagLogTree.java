/*
 * Writes log entries to the Android log under a tag taken from the calling class, unless a
 * per-thread tag is pending. getTag builds that tag from a fresh stack trace. write sends short
 * messages in one call and splits longer ones by line, so that no piece exceeds 4000 characters.
 */
package com.zennora.data.open;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动 TAG 的树：用调用的位置的作为 TAG
 */
public final class CallerTagLogTree extends ErrorLogger.LogTree {

    private static final Pattern STACK_SUFFIX = Pattern.compile("(\\$\\d+)+$");

    @Override
    public String getTag() {
        // A pending thread-local tag wins, and the base getTag clears it, so it applies to one
        // entry only.
        String tag = super.getTag();
        if (null != tag) {
            return tag;
        }

        // Frame 0 is getTag itself, so index 5 is the method five calls above it; a shallower
        // stack cannot yield a caller.
        StackTraceElement[] stackTraces = new Throwable().getStackTrace();
        if (stackTraces.length <= 5) {
            throw new IllegalStateException("Synthetic stacktrace didn't have enough elements: are you using proguard?");
        }

        String sTag = stackTraces[5].getClassName();
        // Strips anonymous class suffixes: "com.zennora.Foo$1$2" becomes "com.zennora.Foo", then "Foo".
        Matcher m = STACK_SUFFIX.matcher(sTag);
        if (m.find()) {
            sTag = m.replaceAll("");
        }

        // Keeps the simple class name: "com.zennora.Foo" becomes "Foo", and a name with no dot is
        // kept whole.
        sTag = sTag.substring(sTag.lastIndexOf('.') + 1);
        // Android log tags were historically limited to 23 characters, so longer simple names are
        // cut to their first 23.
        if (sTag.length() > 23) {
            sTag = sTag.substring(0, 23);
        }

        return sTag;
    }

    @Override
    protected void write(int priority, String tag, String message, final Throwable thr) {
        // ASSERT goes through Log.wtf and every other priority through Log.println, both here and
        // in the chunked path below.
        if (message.length() < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
            }
            return;
        }

        // For a 9000-character message with no newline, the inner loop writes [0,4000),
        // [4000,8000) and [8000,9000). The i++ then steps past the end, or past each '\n', so the
        // newline characters themselves are never written.
        int i = 0;
        int length = message.length();
        while (i < length) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            do {
                int end = Math.min(newline, i + 4000);
                String part = message.substring(i, end);
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(priority, tag, part);
                }
                i = end;
            } while (i < newline);
            i++;
        }
    }
}
