/*
 * Runs the login inside a web view. onCreate decodes the request from the launching intent and
 * builds login params from the request's app id, this app's package name and the scope found in
 * the request's JSON params. It hands these params to the view. Results from the view and the back
 * key both go through authListener, which replies to the caller and finishes the screen for login
 * requests.
 */
package com.elbebex.auth.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elbebex.auth.assit.WkSDKState;
import com.elbebex.auth.http.AuthResultListener;
import com.elbebex.auth.openapi.WkH5AuthorView;
import com.elbebex.auth.openapi.WkSDKParams;
import com.elbebex.auth.stub.WkSDKReq;

import org.json.JSONObject;

/* 类似 H5 登录方式*/
public class H5AuthActivity extends Activity {
	private WkH5AuthorView authorView;
	WkSDKReq req;
	AuthResultListener authListener = new ActivityAuthListener(H5AuthActivity.this);
	
	/**
	 * Returns "BASE" when param is not valid JSON or has no scope key. Parse errors are swallowed,
	 * so this never throws.
	 */
	private static String parseScope(String param) {
		String scope = "BASE";
		try {
			JSONObject json = new JSONObject(param);
			if(json.has("scope")) {
				scope = json.getString("scope");
			}
		} catch (Exception e) {
		}
		return scope;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		req = WkSDKReq.decode(getIntent());
		authorView = new WkH5AuthorView(H5AuthActivity.this);
		WkSDKParams param = new WkSDKParams("login");
		param.mAppName = "";
		param.mAppIcon = "";
		param.mAppId = req.mAppId;
		param.mPackageName = getPackageName();
		param.mScope = parseScope(req.mParams);
		authorView.registerApp(param);
		authorView.setAuthorizationCallback(new H5AuthCallback(H5AuthActivity.this));
		setContentView(authorView);
	}

	protected void onDestroy() {
		super.onDestroy();
		if(authorView != null) {
			authorView.destory();
		}
		authorView = null;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key reports a cancel through the listener instead of closing here, and
			// returning false leaves the key event unhandled.
			authListener.onResult(WkSDKState.STATUS_AUTH_CANCEL, null);
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		authorView.resumeTimers();
	}
}
