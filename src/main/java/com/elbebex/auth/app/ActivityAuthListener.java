/*
 * Turns an auth result from the web login screen into a login response for the requesting package
 * and then closes the screen. Results for any other request kind are dropped and leave the screen
 * open.
 */
package com.elbebex.auth.app;

import com.elbebex.auth.http.AuthResultListener;
import com.elbebex.auth.stub.WkSDKResp;

final class ActivityAuthListener implements AuthResultListener {

	final H5AuthActivity activity;

	 ActivityAuthListener(H5AuthActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int errCode, String code) {
		if (activity.req != null && "login".equals(activity.req.mWhat)) {
			WkSDKResp resp = new WkSDKResp("login");
			resp.mRetCode = errCode;
			resp.mData = code;
			resp.mRetMsg = code;
			WkSDKResp.send(activity, activity.req.mPackageName, resp);
			activity.finish();
		}

	}
	
}
