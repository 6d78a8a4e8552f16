package com.zennora.data.open;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A reply with a status outside 200..299.
 */
public final class HttpException extends IOException {
    public final int statusCode;
    public final String responseBody;
    public final Map<String, List<String>> headers;

    public HttpException(int statusCode, String responseBody, Map<String, List<String>> headers) {
        // The message carries only the status, e.g. "HTTP 503". The body and headers stay in the
        // fields.
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
        this.responseBody = responseBody;
        this.headers = headers;
    }
}
