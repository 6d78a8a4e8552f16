/*
 * Base type for an HTTP call whose typed result comes from a subclass's parseResponse. execute
 * runs the request synchronously on the calling thread through HttpRequestTask.performRequest. It
 * turns any throwable, from networking or parsing, into an error HttpResult, so callers never get
 * an exception from it. Timeouts, headers and logging flags are public and mutable, and
 * performRequest reads them when the request runs.
 */
package com.zennora.open.udid;

import java.io.IOException;
import java.util.HashMap;

public abstract class HttpRequest<T> {

    /**
     * Method code that getMethodName maps to a verb. The only constructor path sets 1, which is
     * POST.
     */
    public final int method;
    public final String url;
    public final byte[] body;
    /**
     * Milliseconds, passed to HttpURLConnection.setConnectTimeout and setReadTimeout.
     */
    public int connectTimeout = 30000;
    public int readTimeout = 30000;
    public boolean logResponseBody = false;
    public boolean logRequestBody = false;
    public final RetryPolicy retryPolicy;
    public final HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * The extra byte only separates this signature from the public constructor.
     */
    private HttpRequest(String url, byte[] body, byte foo) {
        // always POST
        this.method = 1;
        this.retryPolicy = null;
        this.url = url;
        this.body = body;
    }

    public HttpRequest(String url, byte[] postBody) {
        this(url, postBody, (byte) 0);
    }


    public final HttpResult<T> execute() {
        try {
            NetworkResponse resp = HttpRequestTask.performRequest(this);
            return parseResponse(resp);
        } catch (Throwable e) {
            // A non-2xx reply arrives as HttpStatusException and keeps its status code and error
            // body in the result. Other failures, including a missing status, map to code -1.
            if (e instanceof HttpStatusException) {
                HttpStatusException exception = (HttpStatusException) e;
                Logger.error(exception, "#WKNet# HttpException");
                return HttpResult.error(exception.statusCode, exception, exception.message);
            } else if (e instanceof IOException) {
                Logger.error(e, "#WKNet# IOException");
            } else {
                Logger.error(e, "#WKNet# Exception");
            }
            return HttpResult.error(-1, e);
        }
    }

    /**
     * 解析返回的response, 由子类实现
     */
    protected abstract HttpResult<T> parseResponse(NetworkResponse response);

    /**
     * Codes 0 to 7 map to verbs. Any other value gives "UNKNOWN", which
     * HttpURLConnection.setRequestMethod rejects with a ProtocolException.
     */
    public final String getMethodName() {
        switch (method) {
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            case 4:
                return "HEAD";
            case 5:
                return "OPTIONS";
            case 6:
                return "TRACE";
            case 7:
                return "PATCH";
        }
        return "UNKNOWN";    /* Never should happen */
    }


}
