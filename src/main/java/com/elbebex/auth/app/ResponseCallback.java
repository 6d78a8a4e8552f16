package com.elbebex.auth.app;

import com.elbebex.auth.http.AuthResultListener;
import com.elbebex.auth.stub.WkSDKResp;

final class ResponseCallback implements AuthResultListener {
    final WkApiImpl flow;

    ResponseCallback(WkApiImpl impl) {
        this.flow = impl;
    }

    @Override // com.elbebex.auth.http.AuthResultListener
    public final void onResult(int i, String str) {
        // str is copied into both mData and mRetMsg, and the code i into mRetCode, then sent to
        // the package named in the original request.
        WkSDKResp sDKResp = new WkSDKResp(this.flow.mReq.mWhat);
        sDKResp.mData = str;
        sDKResp.mRetMsg = str;
        sDKResp.mRetCode = i;
        WkSDKResp.send(this.flow.activity, this.flow.mReq.mPackageName, sDKResp);
    }
}
