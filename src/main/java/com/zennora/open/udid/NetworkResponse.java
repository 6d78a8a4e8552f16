package com.zennora.open.udid;

import java.util.List;
import java.util.Map;

/**
 * Status code, body bytes and headers of a 2xx answer.
 */
public final class NetworkResponse {
    public final int statusCode;
    /**
     * Raw body bytes of the answer; turning them into text is left to the caller.
     */
    public final byte[] data;
    /**
     * Each header name maps to all of its values, since a header may repeat.
     */
    public final Map<String, List<String>> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
