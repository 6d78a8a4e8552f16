/*
 * Writes entries above DEBUG to the Android log under a fixed tag when one is given. Otherwise it
 * uses a pending thread-local tag, and failing that "WKLog". Long messages are split by line into
 * pieces of at most 4000 characters, and ASSERT entries go to Log.wtf.
 */
package com.zennora.data.open;

import android.text.TextUtils;
import android.util.Log;

/**
 * 指定 TAG 的树
 */
public final class TaggedLogTree extends ErrorLogger.LogTree {
    private final String tag;

    public TaggedLogTree() {
        this(null);
    }

    public TaggedLogTree(String tag) {
        this.tag = tag;
    }

    @Override
    protected void write(int priority, String tag, String message, final Throwable thr) {

        // Only VERBOSE and DEBUG are dropped; INFO and above are written, unlike SafeLogTree.
        if (priority <= Log.DEBUG) {
            return;
        }

        if (message.length() < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
            }
            return;
        }

        // For a message with lines of 5000 and 10 characters, this writes 4000, then 1000, then
        // 10. Each '\n' is skipped by i++.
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

    @Override
    public String getTag() {
        // A constructor tag takes priority; the no-argument constructor passes null, so it falls
        // through to the later steps.
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }

        // The base getTag clears the thread-local tag, so it is used for this one entry only.
        String tag = super.getTag();
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }

        return "WKLog";
    }
}
