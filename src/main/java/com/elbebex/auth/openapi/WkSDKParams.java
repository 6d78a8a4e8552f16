/*
 * Request parameters for login and pay calls, tagged with the type string passed to WkSDKReq.
 */
package com.elbebex.auth.openapi;

import com.elbebex.auth.stub.WkSDKReq;

public class WkSDKParams extends WkSDKReq {

    /**
     * These default to empty, so getParams omits them unless they are set; the other fields start
     * as null.
     */
    public String mAppName = "";
    public String mAppIcon = "";
    public String mExt;
    public String mGoodsName;
    public String mMerchantNo;
    public String mMerchantOrderNo;
    public String mNotifyUrl;
    public String mOpenId;
    public String mOrderAmount;
    public String mScope;
    public String mSign;

    public WkSDKParams(String type) {
        super(type);
    }
}
