package com.uber.autodispose.android;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BooleanSupplier;

/** A utility to get if on main thread or not */
public final class a_2 {
    private static volatile BooleanSupplier onCheckMainThread;

    /**
     * Check whether the call is happening on the main thread, using the given checker
     * unless another one has been set.
     */
    public static boolean onCheckMainThread(BooleanSupplier defaultChecker) {
        if (defaultChecker == null) {
            throw new NullPointerException("defaultChecker == null");
        }
        // Read the volatile field once so the null check and the call use the same checker even if
        // it is replaced meanwhile.
        BooleanSupplier mainThreadChecker = a_2.onCheckMainThread;
        try {
            // An installed checker always wins over the default one passed in.
            return mainThreadChecker == null ? defaultChecker.getAsBoolean() : mainThreadChecker.getAsBoolean();
        } catch (Exception exception) {
            // Checked exceptions from the checker are rethrown through Exceptions.propagate rather than declared.
            throw Exceptions.propagate(exception);
        }
    }
}
