/*
 * A log tree that writes WARN, ERROR and ASSERT entries to Android logcat, sending ASSERT through
 * Log.wtf, and drops lower priorities. Messages of 4000 characters or more are split at line
 * breaks, then into chunks of at most 4000 characters, because logcat cuts long entries.
 */
package com.zennora.open.udid;

import android.util.Log;

import java.util.regex.Pattern;

public final class LogcatTree extends Logger.LogTree {

    private static final Pattern anonymousSuffixPattern = Pattern.compile("(\\$\\d+)+$");

    @Override
    protected final void log(int priority, String tag, String msg) {
        if (priority > Log.INFO) {
            try {
                if (msg.length() < 4000) {
                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, msg);
                    } else {
                        Log.println(priority, tag, msg);
                    }
                    return;
                }

                // Split by line, then ensure each line can fit into Log's maximum length.
                for (int i = 0, length = msg.length(); i < length; i++) {
                    // Each outer pass runs from i to the next newline or the end. The inner loop
                    // writes slices of up to 4000 characters until it reaches that point, and the
                    // for loop's i++ then steps over the newline. For example, a 9000-character
                    // line is written as 4000, 4000 and 1000 characters.
                    int newline = msg.indexOf('\n', i);
                    newline = newline != -1 ? newline : length;
                    do {
                        int end = Math.min(newline, i + 4000);
                        String part = msg.substring(i, end);
                        if (priority == Log.ASSERT) {
                            Log.wtf(tag, part);
                        } else {
                            Log.println(priority, tag, part);
                        }
                        i = end;
                    } while (i < newline);
                }
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }
}
