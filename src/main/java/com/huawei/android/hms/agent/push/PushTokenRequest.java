/*
 * Requests a push token and delivers the outcome to the callback given to setCallbackAndRequest.
 * requestToken receives the connect result and the client. If the client is missing or not
 * connected, that connect result is reported with a null token. Otherwise the token request runs
 * asynchronously and reports the status code of its result.
 */
package com.huawei.android.hms.agent.push;

import com.huawei.android.hms.agent.common.ApiClientUtil;
import com.huawei.android.hms.agent.common.HMSAgentBase;
import com.huawei.android.hms.agent.common.HMSLog;
import com.huawei.android.hms.agent.push.callback.TokenResultCallback;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

public class PushTokenRequest extends HMSAgentBase {
    private TokenResultCallback callback;
    private int state = 1;

    @Override
    public void requestToken(int connectResult, HuaweiApiClient client) {
        if (client == null || !ApiClientUtil.INSTANCE.isConnected(client)) {
            HMSLog.w("client not connted");
            onTokenResult(connectResult, null);
            return;
        }
        PendingResult<TokenResult> result = HuaweiPush.HuaweiPushApi.getToken(client);
        result.setResultCallback(new ResultCallback<TokenResult>() {
            public void onResult(TokenResult tokenResult) {
                PushTokenRequest.this.onTokenResult(tokenResult.getStatus().getStatusCode(), tokenResult);
            }
        });
    }

    /**
     * The callback is cleared after one delivery, so a repeated result reaches no one. state is
     * reset to 1 either way.
     */
    void onTokenResult(int rtnCode, TokenResult res) {
        HMSLog.i("callback=" + this.callback + " retCode=" + rtnCode);
        if (this.callback != null) {
            this.callback.onResult(rtnCode, res);
            this.callback = null;
        }
        this.state = 1;
    }

    /**
     * The callback is stored before connectAndRequest runs, because onTokenResult reads it when
     * the result arrives.
     */
    public void setCallbackAndRequest(TokenResultCallback callback) {
        this.callback = callback;
        this.state = 1;
        connectAndRequest();
    }
}
