/*
 * Collects the user's WeChat ID and sends it through RongIM as a private message to targetId. The
 * from argument picks the message type: TOP_BAR sends a ZPCAskWeChatMsg request, and MESSAGE sends
 * a ZPCRespondMsg reply. The confirm handler checks the input, picks the path and dismisses the
 * dialog. The send callbacks show errors in a toast and, for replies, notify respondCallBack and
 * record messageId. respondCallBack and sourceWechatNum are read only when a reply is built or
 * succeeds, so they take effect only if set before confirm is tapped.
 */
package com.zennora.zhaopin.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.zennora.zhaopin.R
import com.zennora.zhaopin.im.db.MessageOptionDao
import com.zennora.zhaopin.im.msgtype.ZPCAskWeChatMsg
import com.zennora.zhaopin.im.msgtype.ZPCRespondMsg

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class InputWechatDialog(context: Context, themeResId: Int, from :String, targetId: String, messageId: String) : Dialog(context, themeResId) {
    var respondCallBack :RespondCallBack? = null
    var wechatEdit: EditText? = null
    var mFrom: String? = ""
    var targetId: String? = ""
    var messageId: String? = ""
    /**
     * Sent as wechat_b in a reply; it stays empty unless a caller assigns it.
     */
    var sourceWechatNum: String? = ""

    /**
     * The accepted values of the from argument; any other value makes confirm send nothing and
     * only close the dialog.
     */
    companion object {
        val TOP_BAR: String = "topBar"
        val MESSAGE: String = "message"

    }

    init {
        this.mFrom = from
        this.targetId = targetId
        this.messageId = messageId
        init()
    }

    constructor(context: Context, from :String,  targetId: String, messageId: String) : this(context, R.style.common_dialog, from, targetId, messageId)

    fun init() {
        val  root = LayoutInflater.from(context).inflate(R.layout.input_wechat_dialog, null)
        wechatEdit = root.findViewById(R.id.wechat_edit)
        setCanceledOnTouchOutside(true)
        setContentView(root)
        root.findViewById<View>(R.id.confirm)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val wechatNum = wechatEdit?.text.toString()
                // An empty entry shows a prompt toast and returns early, which leaves the dialog
                // open for another try.
                if (wechatNum.isEmpty()) {
                    Toast.makeText(context, "请输入微信号", Toast.LENGTH_SHORT).show()
                    return
                }

                wechatNum?.let {
                    if(mFrom == TOP_BAR){
                        requestWechat(it)
                    }else if (mFrom == MESSAGE){
                        respondWechat(it)
                    }

                    this@InputWechatDialog.dismiss()
                }
            }
        })

        root.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@InputWechatDialog.dismiss()
            }
        })

    }

    private fun requestWechat(wechatNum: String){
        val wechatMsg= ZPCAskWeChatMsg.obtain(wechatNum)
        val message = Message.obtain(targetId,
                Conversation.ConversationType.PRIVATE,
                wechatMsg)
        // In RongIM's sendMessage, the two text arguments are the push content and the push data
        // for this message.
        RongIM.getInstance().sendMessage(message,
                "[交换微信]",
                "[交换微信]",
                object : IRongCallback.ISendMessageCallback {
                    override fun onSuccess(message: Message) {
                        this@InputWechatDialog.dismiss()
                    }

                    // On failure, the error code is added to the toast so the cause can be seen.
                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        Toast.makeText(context,"发送失败-$errorCode", Toast.LENGTH_SHORT).show()
                        this@InputWechatDialog.dismiss()
                    }

                    override fun onAttached(message: Message) {

                    }

                })
    }

    private fun respondWechat(wechatNum: String){
        // The reply carries both IDs: wechat_b comes from sourceWechatNum and wechat_c comes from
        // what the user typed.
        val respondMsg = ZPCRespondMsg.obtain("wechat", true)
        respondMsg.setWechat_b(sourceWechatNum)
        respondMsg.setWechat_c(wechatNum)
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, respondMsg)
        RongIM.getInstance().sendMessage(message,
                "[交换微信]",
                "[交换微信]",
                object : IRongCallback.ISendMessageCallback {
                    override fun onSuccess(message: Message) {

                        respondCallBack?.let {
                            it.onSuccess(message)
                        }

                        // messageId is passed to MessageOptionDao only after the reply is sent, so
                        // a failed send records nothing.
                        MessageOptionDao.insert(messageId)

                        this@InputWechatDialog.dismiss()
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        Toast.makeText(context,"发送失败-$errorCode", Toast.LENGTH_SHORT).show()
                        this@InputWechatDialog.dismiss()
                    }

                    override fun onAttached(message: Message) {

                    }

                })
    }


    /**
     * Replaces any earlier callback; only the success path of respondWechat calls it.
     */
    fun setCallBack(callback: RespondCallBack){
        this.respondCallBack = callback
    }

    interface RespondCallBack{
        fun onSuccess(message: Message)
    }


}
