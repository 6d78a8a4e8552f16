package com.elbebex.auth.stub;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * A login or pay request as it travels in an Intent: to the external app, or to H5AuthActivity.
 */
public class WkSDKReq {
    /**
     * Both target components belong to this package.
     */
    static final String WK_PACKAGE = "com.snda.wifilocating";

    public String mWhat;
    public String mAppId;
    public String mPackageName;
    public String mParams;

    public WkSDKReq(String what) {
        this.mWhat = what;
    }

    /**
     * Missing extras leave fields null; a null Intent gives null.
     */
    public static WkSDKReq decode(Intent intent) {
        if (intent == null) {
            return null;
        }
        // These keys must match the extras that sendChina writes.
        WkSDKReq req = new WkSDKReq(intent.getStringExtra("what"));
        req.mAppId = intent.getStringExtra("appid");
        req.mPackageName = intent.getStringExtra("pkg");
        req.mParams = intent.getStringExtra("param");
        return req;
    }

    /**
     * Hands the request to the external app: its pay screen for "pay", its auth screen otherwise
     * (the components WkApiImpl checks before it calls this).
     */
    public static void sendChina(Activity activity, WkSDKReq req) {
        Intent intent = new Intent();
        // Any mWhat other than "pay", null included, goes to the auth screen.
        intent.setComponent(new ComponentName(WK_PACKAGE, "pay".equals(req.mWhat)
                ? "com.wifipay.sdk.app.WifiPayActivity" : "com.elbebex.auth.ui.AuthActivity"));
        intent.putExtra("what", req.mWhat);
        intent.putExtra("appid", req.mAppId);
        intent.putExtra("pkg", req.mPackageName);
        intent.putExtra("param", req.mParams);
        // Nothing is caught here. If the component is absent, ActivityNotFoundException reaches
        // the caller.
        activity.startActivity(intent);
    }
}
