/*
 * Replaces the default click handling of voice message items in the chat list. A message without
 * extra plays through the parent provider as usual. Otherwise the extra is parsed as JSON into
 * AudioSrc, and the local file expected for that source is compared with the message URI. On a
 * match the parent plays it; if not, VoiceMsgUtil resolves the source and the click is repeated
 * with the URI pointing at the resolved file.
 */
package com.zennora.home.im

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.eltetor.base.log.MLogger
import com.google.gson.Gson
import com.zennora.home.im.utils.VoiceBack
import com.zennora.home.im.utils.VoiceMsgUtil
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.VoiceMessageItemProvider
import io.rong.message.VoiceMessage

/**
 * 说明：语音信息处理
 */
@ProviderTag(messageContent = VoiceMessage::class, showReadState = true)
class FangVoiceMsgProvider(ctx: Context) : VoiceMessageItemProvider(ctx) {

    override fun onItemClick(view: View, position: Int, content: VoiceMessage?, message: UIMessage) {
        MLogger.d(TAG, "extra : ${content?.extra}")
        if (content?.extra == null) {
            super.onItemClick(view, position, content, message)
        } else {
            content?.extra?.let { extra ->
                var audioSrc = Gson().fromJson(extra, AudioSrc::class.java)
                var filePath = "file://" + VoiceMsgUtil.getFilePath(view.context, audioSrc.audioSrc)
                var uri = content.uri.toString()
                MLogger.d(TAG, "filePath : $filePath , uri : $uri")
                if (filePath == uri) {
                    super.onItemClick(view, position, content, message)
                } else {
                    VoiceMsgUtil.getFilePathByUri(view.context, audioSrc.audioSrc, object : VoiceBack {
                        override fun runError(eStr: String) {
                            Toast.makeText(view.context, eStr, Toast.LENGTH_SHORT).show()
                        }

                        override fun runBack(pathOrUrl: String) {
                            content.uri = Uri.parse("file://" + pathOrUrl)
                            // The repeated click passes the equality check above only when
                            // getFilePath yields the same path that getFilePathByUri returned
                            // here.
                            onItemClick(view, position, content, message)
                        }

                    })

                }
            }
        }
    }

    companion object {
        private const val TAG = "FangVoiceMsgProvider"
    }
}
