/*
 * Reacts to the job-info message being sent in a conversation. On success it marks
 * conversationInfo as having sent job info and saves it as JSON in the fragment's IM record
 * through ConversationDao. If no greeting has been sent yet, it schedules SendJobInfoDelayCallback
 * half a second later to send one. Send errors show the error code in a toast.
 */
package com.zennora.home.im

import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.zennora.zhaopin.im.db.ConversationDao
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import rx.Observable
import java.util.concurrent.TimeUnit

class JobInfoSendCallback(val fragment: ConversationFragmentEX) : IRongCallback.ISendMessageCallback {
    override fun onSuccess(message: Message) {
        try {
            fragment.conversationInfo!!.isSentJobInfo = true
            fragment.imConversationInfo?.let {
                it.conversationJsonInfo = JSON.toJSONString(fragment.conversationInfo)
            }
            ConversationDao.update(fragment.imConversationInfo)
            if (!fragment.conversationInfo!!.isSentSayHello) {
                Observable.just("").delay(500, TimeUnit.MILLISECONDS).subscribe(SendJobInfoDelayCallback(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttached(message: Message) {
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        Toast.makeText(fragment.context, "errorCode = " + errorCode, Toast.LENGTH_SHORT).show()
    }

}
