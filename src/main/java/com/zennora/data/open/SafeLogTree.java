/*
 * Writes WARN, ERROR and ASSERT entries to the Android log and drops INFO and everything below.
 * ASSERT goes to Log.wtf and the others to Log.println; messages of 4000 characters or more are
 * written in pieces of at most 4000. Any Throwable raised while writing is swallowed, so logging
 * never throws to the caller.
 */
package com.zennora.data.open;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * 安全的树: 具有额外的安全机制。
 */
public final class SafeLogTree extends ErrorLogger.LogTree {

    private static final Pattern SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$");

    @Override
    protected void write(int priority, String tag, final String message, Throwable thr) {
        // Log.INFO is 4, so VERBOSE, DEBUG and INFO stop here.
        if (priority <= Log.INFO) {
            return;
        }
        try {
            if (message.length() < 4000) {
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, message);
                } else {
                    Log.println(priority, tag, message);
                }
                return;
            }

            // Split by line, then ensure each line can fit into Log's maximum length.
            for (int i = 0, length = message.length(); i < length; i++) {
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
            }
        } catch (Throwable t) {
            return;
        }
    }
}
