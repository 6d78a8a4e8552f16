package com.elbebex.auth.app;

import com.elbebex.auth.http.AuthResultListener;
import com.elbebex.auth.stub.WkSDKResp;

final class ResponseCallback implements AuthResultListener {
    final WkApiImpl flow;

    ResponseCallback(WkApiImpl impl) {
        this.flow = impl;
    }

    @Override // com.elbebex.auth.http.AuthResultListener
    public final void onResult(int code, String data) {
        // data is copied into both mData and mRetMsg, and code into mRetCode, then sent to
        // the package named in the original request.
        WkSDKResp resp = new WkSDKResp(this.flow.mReq.mWhat);
        resp.mData = data;
        resp.mRetMsg = data;
        resp.mRetCode = code;
        WkSDKResp.send(this.flow.activity, this.flow.mReq.mPackageName, resp);
    }
}
