/*
 * Callback that receives the integer result code of a connect attempt.
 */
package com.huawei.android.hms.agent.common.connect;

public interface ConnectCallback {
    void onConnect(int rtnCode);
}
