/*
 * Sets up the RongIM chat SDK for the app, connects it and opens private chats. initRongIM must
 * run first: it initialises the SDK, registers the custom job-chat message types with their item
 * providers, removes the default extension module and installs a logging receive listener.
 * connectRongIMServer then connects with the logged-in account's token, fills the user info cache,
 * adds FIMPluginExtensionModule and posts the connection state over EventBus. One lazily built
 * instance, bound to the application context, serves all callers.
 */
package com.zennora.zhaopin.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.eltetor.base.log.MLogger
import com.eltetor.base.sdk.login.AccountManager
import com.eltetor.base.webview.event.WebPageEvent
import com.zennora.home.im.FangVoiceMsgProvider
import com.zennora.zhaopin.MainApplication
import com.zennora.zhaopin.im.FIMPluginExtensionModule
import com.zennora.zhaopin.im.FangContentMsgProvider
import com.zennora.zhaopin.im.msgtype.ZPBAskPhoneItemProvider
import com.zennora.zhaopin.im.msgtype.ZPBAskPhoneMsg
import com.zennora.zhaopin.im.msgtype.ZPBAskWeChatItemProvider
import com.zennora.zhaopin.im.msgtype.ZPBAskWeChatMsg
import com.zennora.zhaopin.im.msgtype.ZPBRespondItemProvider
import com.zennora.zhaopin.im.msgtype.ZPBRespondMsg
import com.zennora.zhaopin.im.msgtype.ZPCApplyJobItemProvider
import com.zennora.zhaopin.im.msgtype.ZPCApplyJobMsg
import com.zennora.zhaopin.im.msgtype.ZPCAskWeChatItemProvider
import com.zennora.zhaopin.im.msgtype.ZPCAskWeChatMsg
import com.zennora.zhaopin.im.msgtype.ZPCJobInfoItemProvider
import com.zennora.zhaopin.im.msgtype.ZPCJobInfoMsg
import com.zennora.zhaopin.im.msgtype.ZPCRespondItemProvider
import com.zennora.zhaopin.im.msgtype.ZPCRespondMsg
import com.zennora.zhaopin.im.msgtype.ZPPrivateConversationProvider
import com.zennora.zhaopin.im.msgtype.ZPTextMessageItemProvider
import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongContext
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private and only the companion calls it, so context is always
 * MainApplication.instance.
 */
class RongIMHelper private constructor(private val context: Context) {

    /**
     * init runs before any registration, and the default extension module is removed here so that
     * the module added after a successful connect takes its place.
     */
    fun initRongIM() {
        initIM()
        setExtensionModule()
        setReceiveListener()
    }


    /**
     * For each custom message, registerMessageType makes the SDK recognise the class and
     * registerMessageTemplate supplies the provider that draws it, so each type is paired with its
     * provider.
     */
    private fun initIM() {
        RongIM.init(context)
        RongIM.getInstance().registerConversationTemplate(ZPPrivateConversationProvider())
        RongIM.registerMessageTemplate(FangContentMsgProvider())
        RongIM.registerMessageTemplate(FangVoiceMsgProvider(context))
        RongIM.registerMessageTemplate(ZPTextMessageItemProvider())
        //请求微信号
        RongIM.registerMessageType(ZPBAskWeChatMsg::class.java)
        RongIM.registerMessageTemplate(ZPBAskWeChatItemProvider())
        RongIM.registerMessageType(ZPCAskWeChatMsg::class.java)
        RongIM.registerMessageTemplate(ZPCAskWeChatItemProvider())
        //回答微信号
        RongIM.registerMessageType(ZPCRespondMsg::class.java)
        RongIM.registerMessageTemplate(ZPCRespondItemProvider())
        RongIM.registerMessageType(ZPBRespondMsg::class.java)
        RongIM.registerMessageTemplate(ZPBRespondItemProvider())
        // 请求手机号
        RongIM.registerMessageType(ZPBAskPhoneMsg::class.java)
        RongIM.registerMessageTemplate(ZPBAskPhoneItemProvider())
        //用户申请职位
        RongIM.registerMessageType(ZPCApplyJobMsg::class.java)
        RongIM.registerMessageTemplate(ZPCApplyJobItemProvider())
        //求职者发给雇主的职位信息
        RongIM.registerMessageType(ZPCJobInfoMsg::class.java)
        RongIM.registerMessageTemplate(ZPCJobInfoItemProvider())
    }

    /**
     * Finds the first DefaultExtensionModule and unregisters it only after the loop has stopped,
     * so the collection is not changed while it is being iterated; a null module list or no match
     * removes nothing.
     */
    private fun setExtensionModule() {

        val extensionManager: RongExtensionManager = RongExtensionManager.getInstance()
        val iterator = extensionManager.getExtensionModules()?.iterator()
        var defaultModule: IExtensionModule? = null
        if (iterator != null) {
            while (iterator.hasNext()) {
                val iExtensionModule = iterator.next()
                if (iExtensionModule is DefaultExtensionModule) {
                    defaultModule = iExtensionModule
                    break
                }
            }
            if (defaultModule != null) {
                extensionManager.unregisterExtensionModule(defaultModule)
            }
        }
    }

    private fun setReceiveListener() {
        RongIM.setOnReceiveMessageListener(object : RongIMClient.OnReceiveMessageListener {
            // Only logs each incoming message and returns false without acting on it.
            override fun onReceived(message: Message?, left: Int): Boolean {
                MLogger.d("MainApplication", "message = ${message}")
                return false

            }

        })
    }

    /**
     * Does nothing unless logged in. If account info or RToken is null, the token stays an empty
     * string and connect is still called.
     */
    fun connectRongIMServer() {
        if (AccountManager.isLogin()) {
            var token = ""
            AccountManager.getAccountInfo()?.let { accountInfo ->
                token = accountInfo.RToken ?: ""
            }

            // Only onSuccess posts RongConnectStatusChanged(true); onTokenIncorrect and onError
            // post false, so subscribers can follow whether chat is usable.
            RongIM.connect(token, object : RongIMClient.ConnectCallback() {
                override fun onTokenIncorrect() {
                    Log.d("MainApplication", "onTokenIncorrect")
                    // 即融云IM不可用
                    //更新用户融云连接状态
                    EventBus.getDefault().post(WebPageEvent.RongConnectStatusChanged(false))
                }

                // Login is checked again because the user may have logged out while the connect
                // was pending. The current user is built from s, the id passed to this callback,
                // while the cache entry uses accountInfo.userId.
                override fun onSuccess(s: String?) {
                    Log.d("MainApplication", "--onSuccess" + s)
                    //连接成功后，调用RongIM.getInstance().setCurrentUserInfo()设置当前用户信息。
                    //更新用户融云连接状态
                    if (AccountManager.isLogin()) {
                        AccountManager.getAccountInfo()?.let { accountInfo ->
                            RongIM.getInstance().setCurrentUserInfo(
                                UserInfo(
                                    s,
                                    accountInfo.nickName, Uri.parse(accountInfo.logo)
                                )
                            )
                            // With this set, the current user's info is attached to the messages
                            // it sends.
                            RongIM.getInstance().setMessageAttachedUserInfo(true)
                            // 刷新用户信息。
                            RongIM.getInstance().refreshUserInfoCache(
                                UserInfo(
                                    accountInfo.userId, accountInfo.nickName,
                                    Uri.parse(accountInfo.logo)
                                )
                            )
                            // Seeds the cache with the fixed system sender, so messages from
                            // SYS_USERID show SYS_NAME and SYS_PORTRAIT.
                            RongIM.getInstance().refreshUserInfoCache(
                                UserInfo(
                                    SYS_USERID, SYS_NAME,
                                    Uri.parse(SYS_PORTRAIT)
                                )
                            )
                        }
                    }

                    //融云连接成功后，开启对应功能。
                    RongExtensionManager.getInstance()
                        .registerExtensionModule(FIMPluginExtensionModule())

                    //更新用户融云连接状态
                    EventBus.getDefault().post(WebPageEvent.RongConnectStatusChanged(true))
                }

                override fun onError(code: RongIMClient.ErrorCode?) {
                    Log.d("MainApplication", "--onError" + code)
                    //更新用户融云连接状态
                    EventBus.getDefault().post(WebPageEvent.RongConnectStatusChanged(false))
                }

            })
        }

    }

    /**
     * Throws IllegalArgumentException for a null context or an empty targetUserId, and
     * ExceptionInInitializerError while RongContext has no instance.
     */
    @Throws(Throwable::class)
    fun startPrivateChat(
        context: Context?,
        targetUserId: String,
        title: String,
        extras: Bundle
    ) {
        if (context == null || TextUtils.isEmpty(targetUserId)) {
            throw IllegalArgumentException()
        }
        if (RongContext.getInstance() == null)
            throw ExceptionInInitializerError("RongCloud SDK not init")
        val builder: Uri.Builder =
            Uri.parse("rong://" + context.applicationInfo.packageName).buildUpon()
        builder.appendPath("conversation")
            .appendPath(
                Conversation.ConversationType.PRIVATE.getName().lowercase(Locale.US)
            )
            .appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title)
        val uri: Uri = builder.build()
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
        // The caller's extras travel with the intent next to the query parameters.
        intent.putExtras(extras)
        context.startActivity(intent)
    }



    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still build one helper.
         */
        val instance: RongIMHelper by lazy {
            RongIMHelper(MainApplication.instance)
        }
        /**
         * Fixed identity cached in onSuccess so that system notices get a name and portrait.
         */
        val SYS_USERID: String = "s_21232f297a57a5a743894a0e4a801fc3"
        val SYS_NAME: String = "系统通知"
        val SYS_PORTRAIT: String = "https://cdn.example/w001/M00/02/16/CnjcGF0IwAKACJyGAAAHRIgpD04290.png"
    }
}
