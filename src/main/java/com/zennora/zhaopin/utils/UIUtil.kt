package com.zennora.zhaopin.utils

import android.content.Context

object UIUtil {
    fun dip2px(context: Context?, dpValue: Double): Int {
        // A null context falls back to density 1, so the result is the dp value rounded.
        val density = context?.resources?.displayMetrics?.density ?: 1f
        // Adding 0.5 before truncating rounds to nearest. For example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5 px.
        return (dpValue * density + 0.5).toInt()
    }
}
