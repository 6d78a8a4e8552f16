/*
 * Send callback for custom messages that ignores every outcome: attach, success and error all
 * return without acting.
 */
package com.zennora.home.im

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class CustomMsgSendCallback : IRongCallback.ISendMessageCallback {
    override fun onSuccess(message: Message) {
    }

    override fun onAttached(message: Message) {
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
    }

}
