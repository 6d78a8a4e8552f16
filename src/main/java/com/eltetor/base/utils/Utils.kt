package com.eltetor.base.utils

import android.os.Build

object Utils {
    /**
     * Turns off Android P's warning dialog about hidden-API use, through the ActivityThread flag
     * that shows it.
     */
    fun closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) return
        // Any reflection failure is ignored, and the warning dialog then stays enabled.
        try {
            val cls = Class.forName("android.app.ActivityThread")
            // currentActivityThread is static, so invoke gets null as its receiver.
            val thread = cls.getDeclaredMethod("currentActivityThread").apply { isAccessible = true }.invoke(null)
            cls.getDeclaredField("mHiddenApiWarningShown").apply { isAccessible = true }.setBoolean(thread, true)
        } catch (e: Exception) {
        }
    }
}
