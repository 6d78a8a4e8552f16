/*
 * Receives the outcome of an authorization: an auth code or an error message.
 */
package com.elbebex.auth.assit;

public interface WkAuthCallback {

    void onFailed(String errMsg);

    void onSuccess(String authcode);
}
