/*
 * Intercepts outgoing RongIM messages so that voice recordings are uploaded before they go out.
 * onSend passes every message through except a VoiceMessage whose extra is still null. For that
 * message, handleVoiceMsg uploads the local audio file and holds the original send back by
 * returning null. In the upload callback it writes the server result into extra and sends the same
 * Message again through RongIM. A filled extra is the only marker that a voice message was
 * uploaded, so such a message is returned unchanged; onSent only logs the outcome by content type.
 */
package com.zennora.zhaopin.im

import android.widget.Toast
import com.eltetor.base.log.MLogger
import com.google.gson.Gson
import com.zennora.home.im.AudioSrc
import com.zennora.home.im.utils.VoiceBack
import com.zennora.home.im.utils.VoiceMsgUtil
import com.zennora.zhaopin.MainApplication
import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.RichContentMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage
import java.io.File

class RYSendMessageListener : RongIM.OnSendMessageListener {

    private val TAG = "RYSendMessageListener"

    fun getTAG(): String {
        return TAG
    }

    /**
     * Returns the message to let it be sent, or null to hold it; a null message or any non-voice
     * content is returned as is.
     */
    override fun onSend(message: Message?): Message? {
        val messageContent = message?.content
        var returnValue: Message? = message
        if (message != null) {
            if (messageContent is VoiceMessage) {
                MLogger.d(TAG, "messageContent.uri : ${messageContent.uri}")
                returnValue = handleVoiceMsg(message, messageContent)
            }
        }
        return returnValue
    }

    /**
     * Called after a send attempt; it sorts failures by error code without acting on them, logs
     * the content by its type, and returns false in every case.
     */
    override fun onSent(message: Message?, code: RongIM.SentMessageErrorCode?): Boolean {
        if (message?.sentStatus == Message.SentStatus.FAILED) {
            if (code != null) {
                when (code) {
                    RongIM.SentMessageErrorCode.NOT_IN_CHATROOM -> {
                        //不在聊天室
                    }
                    RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION -> {
                        //不在讨论组
                    }
                    RongIM.SentMessageErrorCode.NOT_IN_GROUP -> {
                        //不在群组
                    }
                    RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST -> {
                        //你在他的黑名单中
                    }
                }
            }
        }
        val messageContent = message?.content
        // Content types are checked in order, and anything other than these four, including a null
        // message, falls to the else log.
        when (messageContent) {
            is TextMessage -> MLogger.d(TAG, "onSent-TextMessage:" + messageContent.content)
            is ImageMessage -> MLogger.d(TAG, "onSent-ImageMessage:" + messageContent.remoteUri)
            is VoiceMessage -> MLogger.d(TAG, "onSent-VoiceMessage:" + messageContent.uri)
            is RichContentMessage -> MLogger.d(TAG, "onSent-RichContentMessage:" + messageContent.content)
            else -> MLogger.d(TAG, "onSent-其他消息，自己来判断处理")
        }
        return false
    }

    /**
     * Returns the message unchanged when extra is already set; otherwise it starts the upload and
     * returns null. Example: a fresh recording has extra == null, so the first call returns null;
     * once the upload yields a path or URL, extra becomes its AudioSrc JSON, and if the resend
     * comes back here it is returned as is.
     */
    fun handleVoiceMsg(message: Message, voiceMessage: VoiceMessage): Message? {
        if (voiceMessage.extra == null) {
            val uri = voiceMessage.uri
            val path = uri.path
            MLogger.d(TAG, "uri.path: $path")
            VoiceMsgUtil.uploadFile(File(path), object : VoiceBack {
                override fun runBack(pathOrUrl: String) {
                    MLogger.d(TAG, pathOrUrl)
                    val audioSrc = AudioSrc(pathOrUrl)
                    // Storing the result as JSON in extra both carries it inside the message
                    // content and marks the message as uploaded.
                    voiceMessage.extra = Gson().toJson(audioSrc)
                    message.content = voiceMessage
                    // Sends the same Message object again with null push content and push data;
                    // the callback only logs the stored, sent and failed stages.
                    RongIM.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback{
                        override fun onAttached(message: Message?) {
                            MLogger.d(TAG, "消息已经存到本地")
                        }

                        override fun onSuccess(message: Message?) {
                            MLogger.d(TAG, "消息已经发送成功")
                        }

                        override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                            MLogger.d(TAG, "消息已经发送失败")
                        }
                    })
                }

                override fun runError(eStr: String) {
                   // On upload failure the message is not resent, and the user only sees the error
                   // text as a short toast shown with the application instance.
                   Toast.makeText(MainApplication.instance, eStr, Toast.LENGTH_SHORT).show()
                }
            })

            // Null tells RongIM not to send this message now; the upload callback sends it later
            // instead.
            return null
        }
        return message
    }
}
