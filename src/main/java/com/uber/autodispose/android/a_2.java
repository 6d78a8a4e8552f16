package com.uber.autodispose.android;

import io.a.c.b_2;
import io.a.d.d_2;

/** A utility to get if on main thread or not */
public final class a_2 {
    private static volatile d_2 a;

    /**
     * Check whether the call is happening on the main thread, using the given checker
     * unless another one has been set.
     */
    public static boolean a(d_2 defaultChecker) {
        if (defaultChecker == null) {
            throw new NullPointerException("defaultChecker == null");
        }
        // Read the volatile field once so the null check and the call use the same checker even if
        // it is replaced meanwhile.
        d_2 mainThreadChecker = a_2.a;
        try {
            // An installed checker always wins over the default one passed in.
            return mainThreadChecker == null ? defaultChecker.a() : mainThreadChecker.a();
        } catch (Exception exception) {
            // Checked exceptions from the checker are rethrown through b_2.a rather than declared.
            throw b_2.a(exception);
        }
    }
}
