/*
 * Posts a UTF-8 string body to one fixed URL over HTTP or HTTPS and returns the reply decoded as
 * UTF-8. sendString encodes the body and postWithRetry repeats request up to retryCount times.
 * request opens the connection, applies timeouts and headers, pipes the body and reads the whole
 * reply through readAll. For HTTPS, a key store built from the bundled certificate is loaded on
 * first use and cached in the instance, and each connection gets a new TLS context made from it.
 * buildQuery is a separate static helper that forms a URL-encoded query string.
 */
package com.elbebex.auth.http;

import com.zennora.openapi.common.log.WkLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * One instance targets one URL, and keyStore is the only field request changes, so later HTTPS
 * calls reuse the loaded certificate.
 */
public final class HttpClient {
    /**
     * When non-null, both HTTP and HTTPS connections are opened through this proxy.
     */
    private Proxy proxy;
    /**
     * Null until the first HTTPS request. It stays null if loadCertificate fails, so loading is
     * tried again on the next one.
     */
    private KeyStore keyStore;
    private ProgressListener listener;
    private BodyWriter bodyWriter;
    /**
     * Header names mapped to values, each set as a request property on every request; both are
     * cast to String, so other types throw ClassCastException.
     */
    private Map headers = new HashMap();
    /**
     * Milliseconds: 30 seconds to connect and, below, 90 seconds to wait between reads.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 90000;
    /**
     * The number of attempts in postWithRetry, not extra retries; at 1 a request is sent once.
     */
    private int retryCount = 1;
    private String url;

    public interface BodyWriter {

    }

    public interface ProgressListener {

    }

    public HttpClient(String url) {
        this.url = url;
    }

    /**
     * Joins params as name=value pairs separated by '&', both URL-encoded as UTF-8, in the map's
     * key order. For keys a then b with values "x y" and null, the result is a=x+y&b=. Keys and
     * values must be Strings, and null params gives an empty string.
     */
    public static String buildQuery(Map params) {
        if (params != null) {
            StringBuffer stringBuffer = new StringBuffer();
            int i = 0;
            for (Object key : params.keySet()) {
                // The separator comes from the pair count i, so it goes before every pair but the
                // first.
                if (i > 0) {
                    stringBuffer.append("&");
                }
                String name = (String) key;
                String value = (String) params.get(name);
                try {
                    String encodedName = URLEncoder.encode(name, "UTF-8");
                    // A null value becomes empty, so the name still appears with a trailing '='.
                    if (value == null) {
                        value = "";
                    }
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    stringBuffer.append(encodedName);
                    stringBuffer.append("=");
                    stringBuffer.append(encodedValue);
                } catch (UnsupportedEncodingException e) {
                    WkLog.e(e);
                }
                i++;
            }
            return stringBuffer.toString();
        }
        return "";
    }

    /**
     * Copies the input to the output in 4096-byte chunks until end of stream, then flushes and
     * closes the output; the input is left open for the caller.
     */
    private void pipe(OutputStream outputStream, InputStream inputStream) throws IOException {
        inputStream.available();
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer, 0, 4096);
            if (read == -1) {
                outputStream.flush();
                outputStream.close();
                return;
            }
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Reads the stream to its end into memory and closes it. An empty stream yields a zero-length
     * array, which sendString treats like a failure.
     */
    private byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                byte[] body = byteArrayOutputStream.toByteArray();
                inputStream.close();
                byteArrayOutputStream.close();
                return body;
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }

    /**
     * Performs one call with the given method and returns the full response body. Connection,
     * protocol and read failures are thrown as IOException, and once connect is reached the
     * connection is disconnected whether reading succeeds or throws.
     */
    private byte[] request(String address, String method, InputStream inputStream) throws IOException {
        WkLog.i("%s %s", method, address);
        URL url = new URL(address);
        String protocol = url.getProtocol();
        // Protocols other than http and https open no connection and are rejected by the null
        // check below.
        if (protocol == null || protocol.length() == 0) {
            throw new IOException("protocol is null");
        }
        HttpURLConnection httpURLConnection = null;
        if (protocol.equals("http")) {
            if (this.proxy != null) {
                httpURLConnection = (HttpURLConnection) url.openConnection(this.proxy);
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }
        } else if (protocol.equals("https")) {
            if (keyStore == null) {
                keyStore = loadCertificate();
                WkLog.d("sslkey:%s", keyStore);
            }
            if (this.proxy != null) {
                httpURLConnection = (HttpsURLConnection) url.openConnection(this.proxy);
            } else {
                httpURLConnection = (HttpsURLConnection) url.openConnection();
            }
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // With the bundled certificate loaded, the trust managers accept only server
                // chains leading to that one certificate, not the platform's usual authorities.
                if (this.keyStore != null) {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory
                            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(this.keyStore);
                    sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                } else {
                    // no bundled certificate available: use the platform's default trust store
                    sslContext.init(null, null, new SecureRandom());
                }
                ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(new LoggingHostnameVerifier(this));
            } catch (Exception e) {
                WkLog.e(e);
            }
        }
        if (httpURLConnection == null) {
            throw new IOException("connection is null");
        }
        httpURLConnection.setConnectTimeout(this.connectTimeout);
        httpURLConnection.setReadTimeout(this.readTimeout);
        httpURLConnection.setRequestMethod(method);
        httpURLConnection.setDoInput(true);
        for (String name : (Set<String>) this.headers.keySet()) {
            String value = (String) this.headers.get(name);
            WkLog.i("%s=%s", name, value);
            httpURLConnection.setRequestProperty(name, value);
        }
        // Only POST sends a body; other methods ignore inputStream and leave it open.
        if ("POST".equals(method)) {
            httpURLConnection.setDoOutput(true);
            if (this.bodyWriter != null) {
                httpURLConnection.getOutputStream();
            } else if (inputStream != null) {
                pipe(httpURLConnection.getOutputStream(), inputStream);
                inputStream.close();
            }
        }
        try {
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            String responseMessage = httpURLConnection.getResponseMessage();
            WkLog.i("responseCode:%d responseMessage:%s", responseCode, responseMessage);
            // An error status makes getInputStream throw IOException, which reaches postWithRetry
            // after disconnect runs.
            InputStream responseStream = httpURLConnection.getInputStream();
            if (responseStream == null) {
                responseStream = httpURLConnection.getErrorStream();
            }
            int contentLength = httpURLConnection.getContentLength();
            return readAll(responseStream);
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Sends body up to retryCount times and returns the last response obtained, or null if no
     * attempt succeeded. IOException and every other exception are caught and logged.
     */
    private byte[] postWithRetry(byte[] body) {
        byte[] response = null;
        // error records the kind of failure: 1 for IOException and 3 for others. A success while
        // it is still 0 ends the loop.
        int error = 0;
        for (int attempt = 0; attempt < this.retryCount; attempt++) {
            try {
                // Each attempt needs a new stream because request reads and closes the one it is
                // given.
                response = request(this.url, "POST", new ByteArrayInputStream(body));
            } catch (IOException e) {
                WkLog.e(e);
                error = 1;
            } catch (Exception e) {
                WkLog.e(e);
                error = 3;
            }
            if (error == 0) {
                break;
            }
        }
        return response;
    }

    // Builds a key store that trusts the bundled server certificate.
    private static KeyStore loadCertificate() {
        KeyStore keyStore;
        InputStream inputStream = null;
        // PEM text of one X.509 certificate, parsed as it stands, so the header, footer and line
        // breaks must stay intact.
        String cert = "-----BEGIN CERTIFICATE-----\n" +
                "MIIFGTCCBAGgAwIBAgIJAKxZdyvq7wJpMA0GCSqGSIb3DQEBCwUAMIG0MQswCQYD\n" +
                "VQQGEwJVUzEQMA4GA1UECBMHQXJpem9uYTETMBEGA1UEBxMKU2NvdHRzZGFsZTEa\n" +
                "MBgGA1UEChMRR29EYWRkeS5jb20sIEluYy4xLTArBgNVBAsTJGh0dHA6Ly9jZXJ0\n" +
                "cy5nb2RhZGR5LmNvbS9yZXBvc2l0b3J5LzEzMDEGA1UEAxMqR28gRGFkZHkgU2Vj\n" +
                "dXJlIENlcnRpZmljYXRlIEF1dGhvcml0eSAtIEcyMB4XDTE1MDMwOTA0MjYzOFoX\n" +
                "DTE3MDQwNDA0MjUxN1owODEhMB8GA1UECxMYRG9tYWluIENvbnRyb2wgVmFsaWRh\n" +
                "dGVkMRMwEQYDVQQDDAoqLjUxeTUubmV0MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A\n" +
                "MIIBCgKCAQEA6huu9DXBQmBsSwJmz8+6WsUfqaaYwYbTsanThaAK6f4LOvwfl9GK\n" +
                "OHfj4ltEFQDCgt+6CACnGdDoFxZfqR3ZDfruOK7oA79ekxpVYPiw41tiQ4FiBTIl\n" +
                "klV0N8jhVLQXxweoqXp0bfH3Ks/Cye6Y62rUA9/O62DLeqBzXFivmKeWteH/VX27\n" +
                "zVwNSUw4Wg4VHpWAqzsdq7XSSLk8hCnlyjXB4aJazzo3rMFvbXuaGn1EF2wOARVw\n" +
                "gHktRbbpiuUUCiJWh8ByGowY/Vfevi0a5/c61mq77To0IYsjQ2fLISqF5UNp+T0W\n" +
                "0cVShdt4pld7yIxFNsz3gOyzlFiWOxkPswIDAQABo4IBpzCCAaMwDAYDVR0TAQH/\n" +
                "BAIwADAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwDgYDVR0PAQH/BAQD\n" +
                "AgWgMDYGA1UdHwQvMC0wK6ApoCeGJWh0dHA6Ly9jcmwuZ29kYWRkeS5jb20vZ2Rp\n" +
                "ZzJzMS04Ny5jcmwwUwYDVR0gBEwwSjBIBgtghkgBhv1tAQcXATA5MDcGCCsGAQUF\n" +
                "BwIBFitodHRwOi8vY2VydGlmaWNhdGVzLmdvZGFkZHkuY29tL3JlcG9zaXRvcnkv\n" +
                "MHYGCCsGAQUFBwEBBGowaDAkBggrBgEFBQcwAYYYaHR0cDovL29jc3AuZ29kYWRk\n" +
                "eS5jb20vMEAGCCsGAQUFBzAChjRodHRwOi8vY2VydGlmaWNhdGVzLmdvZGFkZHku\n" +
                "Y29tL3JlcG9zaXRvcnkvZ2RpZzIuY3J0MB8GA1UdIwQYMBaAFEDCvSeOzDSDMKIz\n" +
                "1/tss/C0LIDOMB8GA1UdEQQYMBaCCiouNTF5NS5uZXSCCDUxeTUubmV0MB0GA1Ud\n" +
                "DgQWBBRdeFn9Kzv+SXCzyP+3CDuiv/mNETANBgkqhkiG9w0BAQsFAAOCAQEAkN6S\n" +
                "0UXlYaCQCgthqJlNHjTT2WtZF0N/bSpmsJuwlikUwi6uT0cyPl/jVpZncO0RkX8c\n" +
                "EGf0W52T0Dp8sCi24bWZeGR0M/R9XEiYNdenMTiGdNs97LkQ+Amg02AnII3vxSVH\n" +
                "Pjhdn2nuqACa/0vAlE7NAFJFSkeO05SitMUbYIEH6552lgkdR7QTHc5jcrBmtXDx\n" +
                "aUeZDaMnJfDfGJyP78GYgnSa1m+24I3Mh9eMrWMOqdpqmtsaVerBqrhLQKjlG8OG\n" +
                "8lmRP4f1LfLVQUA6Zg/eq7SHMax+RnhgxcByXCtxDoTt5+UJnFAlTszxJYe1GuSv\n" +
                "xFxak69xavfpfahV+w==\n" +
                "-----END CERTIFICATE-----";
        try {
            inputStream = new ByteArrayInputStream(cert.getBytes());
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(inputStream);

            // Requests a PKCS12 store from the provider named "BC". If that provider is absent,
            // NoSuchProviderException is caught and the method returns null.
            keyStore = KeyStore.getInstance("PKCS12", "BC");
            // Loading with a null stream and password creates an empty store, and the single
            // trusted certificate is then added under the alias "trust".
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", certificate);
            return keyStore;
        } catch (CertificateException e) {
        } catch (KeyStoreException e) {
        } catch (NoSuchProviderException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only when a step above threw, and nothing is logged; request then uses the
        // platform's default trust store.
        return null;
    }

    /**
     * Throws NullPointerException for null body. A failed, null or empty response all return "", so
     * callers cannot tell them apart.
     */
    public final String sendString(String body) {
        byte[] response;
        try {
            // The body is encoded as UTF-8 and the reply is decoded as UTF-8 below; no charset is
            // taken from the response headers.
            response = postWithRetry(body.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            WkLog.e(e);
            response = null;
        }
        if (response == null || response.length == 0) {
            return "";
        }
        try {
            return new String(response, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            WkLog.e(e);
        }
        return "";
    }
}
