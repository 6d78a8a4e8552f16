/*
 * Verifies HTTPS host names for HttpClient by logging the host at debug level. It returns exactly
 * what the platform's default hostname verifier decides for that host and session.
 */
package com.elbebex.auth.http;

import com.zennora.openapi.common.log.WkLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class LoggingHostnameVerifier implements HostnameVerifier {
    final HttpClient client;

    LoggingHostnameVerifier(HttpClient httpClient) {
        client = httpClient;
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        WkLog.d("hostname:" + hostname);
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
