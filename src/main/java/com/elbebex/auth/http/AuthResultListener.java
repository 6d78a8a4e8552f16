package com.elbebex.auth.http;

public interface AuthResultListener {
    /**
     * i is a status code and str carries the data or message, which may be null.
     */
    void onResult(int i, String str);
}
