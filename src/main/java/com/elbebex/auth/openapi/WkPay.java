/*
 * Hands out the API object and a pay request carrying the common app id; unlike WkLogin, it only
 * logs when not initialised and still proceeds.
 */
package com.elbebex.auth.openapi;

import android.app.Activity;
import android.util.Log;

import com.elbebex.auth.app.WkApiFactory;
import com.zennora.openapi.common.WKCommon;

public class WkPay {

    private static boolean isInit;

    public static synchronized IWkAPI createPayAPI(Activity activity){
        if (!isInit) {
            Log.e("WkPay", "please init sdk !!!!");
        }
        return WkApiFactory.create(activity);
    }

    /**
     * The remaining pay fields stay unset for the caller to fill.
     */
    public static synchronized WkSDKParams createPayRequest(){
        if (!isInit) {
            Log.e("WkPay", "please init sdk !!!!");
        }
        WkSDKParams req = new WkSDKParams("pay");
        req.mAppId = WKCommon.getInstance().getAppId();
        return req;
    }
    private static synchronized void init(){
        isInit = true;
    }
}
