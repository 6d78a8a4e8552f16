/*
 * Strips one pair of enclosing double quotes; null or blank input gives "", and unquoted input is
 * returned as is.
 */
package com.zennora.zhaopin.utils

/**
 * Json串格式化
 */
object JsonFormat {

    fun format(json: String?): String? {
        if (json.isNullOrBlank()) return ""
        var trimToken = json
        if (trimToken.length >= 2 && trimToken.startsWith("\"") && trimToken.endsWith("\"")) {
            trimToken = trimToken.substring(1, trimToken.length - 1)
        }
        return trimToken
    }
}
