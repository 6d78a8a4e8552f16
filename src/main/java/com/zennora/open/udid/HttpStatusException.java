/*
 * An IOException for an HTTP exchange whose status fell outside 200–299. It carries the status
 * code, the server's error body as message (possibly null) and the response headers.
 */
package com.zennora.open.udid;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class HttpStatusException extends IOException {
    public final int statusCode;
    public final String message;
    public final Map<String, List<String>> headers;

    public HttpStatusException(int code, String message, Map<String, List<String>> headers) {
        super(message);
        statusCode = code;
        this.message = message;
        this.headers = headers;
    }
}
