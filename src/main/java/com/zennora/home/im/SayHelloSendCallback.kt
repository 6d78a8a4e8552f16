/*
 * After the greeting message is sent, marks conversationInfo as having greeted, saves it as JSON
 * into the given IM record through ConversationDao, and asks the fragment for an auto reply. If
 * the fragment has no conversationInfo yet, nothing is saved or requested, and send errors are
 * ignored.
 */
package com.zennora.home.im

import com.alibaba.fastjson.JSON
import com.zennora.zhaopin.im.db.ConversationDao
import com.zennora.zhaopin.im.db.IMConversationInfo
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class SayHelloSendCallback(val imInfo: IMConversationInfo, val fragment: ConversationFragmentEX) : IRongCallback.ISendMessageCallback {
    override fun onSuccess(message: Message) {
        try {
            if (fragment.conversationInfo == null) return
            fragment.conversationInfo!!.isSentSayHello = true
            imInfo.conversationJsonInfo = JSON.toJSONString(fragment.conversationInfo)
            ConversationDao.update(imInfo)
            fragment.autoReply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttached(message: Message) {
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
    }

}
