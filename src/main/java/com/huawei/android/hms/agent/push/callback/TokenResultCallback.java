/*
 * Receives a push token request's result code and token result. The token result is null when the
 * client was not connected.
 */
package com.huawei.android.hms.agent.push.callback;

import com.huawei.hms.support.api.push.TokenResult;

public interface TokenResultCallback {
    void onResult(int rtnCode, TokenResult tokenResult);
}
