/*
 * Adapts the web view's callbacks to the activity's result listener. Success maps to
 * STATE_AUTHCODE_SUCCESS with the returned data, and failure maps to STATUS_AUTHCODE_FAILED with
 * the message.
 */
package com.elbebex.auth.app;

import com.elbebex.auth.assit.WkAuthCallback;
import com.elbebex.auth.assit.WkSDKState;

final class H5AuthCallback implements WkAuthCallback{
	final H5AuthActivity activity;
    
    H5AuthCallback(H5AuthActivity activity) {
        this.activity = activity;
    }

    public final void onSuccess(String data) {
        activity.authListener.onResult(WkSDKState.STATE_AUTHCODE_SUCCESS, data);
    }

    public final void onFailed(String message) {
        activity.authListener.onResult(WkSDKState.STATUS_AUTHCODE_FAILED, message);
    }

}
