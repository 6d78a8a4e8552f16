/*
 * Starts a login request through the API built by WkApiFactory, and refuses to run until the SDK
 * has been marked initialised.
 */
package com.elbebex.auth.openapi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.elbebex.auth.app.WkApiFactory;
import com.zennora.openapi.common.WKCommon;

public class WkLogin {

    /**
     * Set only by the private init method.
     */
    private static boolean isInit;

    /**
     * Logs and returns when not initialised. Only the first scope is used, and a missing or empty
     * one falls back to BASE; for example, login(a, "", "X") sends BASE.
     */
    public static synchronized void login(Activity activity, String... scopes) {
        if (!isInit) {
            Log.e("WKLogin", "please init sdk !!!!");
            return;
        }
        WkSDKParams req = new WkSDKParams("login");
        String scope = "BASE";
        if (scopes != null && scopes.length != 0 && !TextUtils.isEmpty(scopes[0])) {
            scope = scopes[0];
        }
        req.mScope = scope;
        req.mAppId = WKCommon.getInstance().getAppId();
        req.mPackageName = activity.getPackageName();
        WkApiFactory.create(activity).sendReq(req);
    }

    private static synchronized void init(){
        isInit = true;
    }
}
