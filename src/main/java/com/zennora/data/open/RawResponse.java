/*
 * Carries a 2xx reply's status code, body bytes and header map from performRequest to
 * BaseRequest.parseResponse.
 */
package com.zennora.data.open;

import java.util.Map;

public final class RawResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map headers;

    public RawResponse(int statusCode, byte[] data, Map headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
