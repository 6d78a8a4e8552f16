package com.elbebex.auth.openapi;

/**
 * The SDK's request sender, made by WkApiFactory for login and pay.
 */
public interface IWkAPI {

    boolean isWkAppInstalled();

    boolean isWkAppSupportAPI();

    void sendReq(WkSDKParams param);

    void onRelease();
}
