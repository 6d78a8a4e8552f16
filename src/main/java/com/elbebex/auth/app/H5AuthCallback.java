package com.elbebex.auth.app;

import com.elbebex.auth.assit.WkAuthCallback;
import com.elbebex.auth.http.AuthResultListener;

final class H5AuthCallback implements WkAuthCallback{
	final H5AuthActivity activity;
    
    H5AuthCallback(H5AuthActivity activity) {
        this.activity = activity;
    }

    public final void onSuccess(String data) {
        AuthResultListener listener = activity.authListener;
        listener.onResult(200, data);
    }

    public final void onFailed(String message) {
        AuthResultListener listener = activity.authListener;
        listener.onResult(1001, message);
    }

}
