/*
 * Debug-gated wrappers over android.util.Log: e and d write only after init(true), and a null
 * message is logged as an empty string.
 */
package com.eltetor.base.log

import android.util.Log

/**
 * 日志工具, 仅在 debug 模式下输出
 */
object MLogger {

    private var isDebug: Boolean = false

    fun e(tag: String, s: String?) {
        if (isDebug) {
            Log.e(tag, s ?: "");
        }
    }

    fun d(tag: String, s: String?) {
        if (isDebug) {
            Log.d(tag, s ?: "");
        }
    }

    /**
     * 初始化, 入参表示是否开启 debug 模式
     */
    fun init(isDebug: Boolean) {
        this.isDebug = isDebug;
    }
}
