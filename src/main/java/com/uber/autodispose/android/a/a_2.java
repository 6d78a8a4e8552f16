package com.uber.autodispose.android.a;

import android.os.Looper;

import io.reactivex.functions.BooleanSupplier;

/** A class providing a way to get if on main thread or not*/
public class a_2 {

    private static final BooleanSupplier MAIN_THREAD_CHECK = new BooleanSupplier() {
        @Override
        public boolean getAsBoolean() {
            // True only when the calling thread's looper is the main looper; threads without a
            // looper get null and so report false.
            return Looper.myLooper() == Looper.getMainLooper();
        }
    };

    /**
     * Check if it is on main thread or not.
     */
    public static boolean isMainThread() {
        // Delegates so that a checker installed in the other a_2 can override this looper
        // comparison.
        return com.uber.autodispose.android.a_2.onCheckMainThread(MAIN_THREAD_CHECK);
    }
}
