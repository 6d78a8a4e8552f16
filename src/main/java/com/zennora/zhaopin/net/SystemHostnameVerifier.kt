/*
 * Checks that a TLS session's certificate matches the hostname by handing both to the platform's
 * default HttpsURLConnection verifier.
 */
package com.zennora.zhaopin.net

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal object SystemHostnameVerifier : HostnameVerifier {

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        // 使用系统默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

}
