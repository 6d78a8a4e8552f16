package com.elbebex.auth.http;

public interface AuthResultListener {
    /**
     * code is a status code and data carries the data or message, which may be null.
     */
    void onResult(int code, String data);
}
