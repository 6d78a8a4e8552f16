package com.eltetor.base.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

object StatusBarUtil {
    /** Colours the status bar; alpha (0-255) darkens the colour towards black. */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        // statusBarColor exists from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT < 21) return
        // alpha 0 keeps the colour and 255 gives black. For example, alpha 51 scales each channel
        // by 0.8.
        val a = 1 - alpha / 255f
        val c = Color.argb(255, (Color.red(color) * a).toInt(), (Color.green(color) * a).toInt(), (Color.blue(color) * a).toInt())
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = c
    }
}
