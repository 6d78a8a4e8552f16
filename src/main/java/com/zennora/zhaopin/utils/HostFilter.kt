/*
 * Decides whether a web link may be opened: it must use http or https, and its host must match one
 * entry of an allow list chosen by the debug-environment flag. Matching is case-insensitive and
 * covers the whole host, so subdomains of a listed host are rejected.
 */
package com.zennora.zhaopin.utils

import android.net.Uri
import com.eltetor.base.config.BaseURLConfig
import com.eltetor.base.log.MLogger

/**
 * 过滤不在白名单内的网页链接
 */
object HostFilter {

    val hostList = listOf("zp.alpha.example", "zp.beta.example",
        "e.alpha.example", "e.beta.example")
    val debugHostList = listOf("testzp.alpha.example", "testzp.beta.example",
        "teste.alpha.example", "teste.beta.example",
        "testzp1.alpha.example", "testzp1.beta.example")

    fun filter(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return if (BaseURLConfig.isDebugEnv()) {
            filter(debugHostList, url)
        } else {
            filter(hostList, url)
        }
    }

    private fun filter(list: List<String>, url: String?): Boolean {
        if (url.isNullOrBlank()) return false

        val uri = Uri.parse(url)
        val scheme = uri.scheme
        if (!"http".equals(scheme, ignoreCase = true) && !"https".equals(scheme, ignoreCase = true)) {
            return false
        }
        val authority = uri.encodedAuthority ?: return false
        // Any backslash in the raw authority rejects the link before the host is compared.
        if (authority.contains('\\')) return false
        val host = uri.host ?: return false
        MLogger.d("HostFilter", host)

        for (hostItem in list) {
            if (host.equals(hostItem, ignoreCase = true)) {
                return true
            }
        }

        return false
    }
}
