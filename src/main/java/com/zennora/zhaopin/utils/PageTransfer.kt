/*
 * Routes deep-link URIs: a type query parameter of 1 opens an allow-listed web page, 2 opens an
 * in-app page named by target, and any other value does nothing. For in-app pages it may first
 * switch the bottom tab, then checks the login requirement from asset files, then opens either a
 * private chat or an Activity by class name. The last URI is kept so that a later chat-connect
 * success event replays the page routing once while the isDeepLink preference is set. The instance
 * registers with EventBus on construction, so onDestroy must be called to unregister it.
 */
package com.zennora.zhaopin.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.base.ui.tablayout.CommonTabLayout
import com.eltetor.base.sdk.login.AccountManager
import com.eltetor.base.utils.SPUtils
import com.eltetor.base.webview.SimpleWebViewActivity
import com.eltetor.base.webview.event.WebPageEvent
import com.zennora.zhaopin.ui.widget.GoLoginDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder

class PageTransfer(private val context: Context, private val tabLayout: CommonTabLayout) {

    private val PARAM_TARGET = "target"
    private val PARAM_PARAM = "param"
    private val PARAM_TYPE = "type"
    /**
     * Last URI passed to transfer, replayed by rongLoginStatusChanged.
     */
    private var uri: Uri? = null

    init {
        EventBus.getDefault().register(this)
    }

    fun transfer(uri: Uri?) {
        this.uri = uri
        val type = uri?.getQueryParameter(PARAM_TYPE)
        when (type) {
            "1" -> transformWebPage(uri)
            "2" -> transformPage(uri)
        }
    }

    private fun transformWebPage(uri: Uri?) {
        if (uri != null && uri.getQueryParameter(PARAM_TARGET) != null) {
            var url = uri.getQueryParameter(PARAM_TARGET)
            // The value is URL-decoded again after getQueryParameter's own decoding, so a
            // percent-encoded link inside target reaches the host check as a plain URL.
            url = URLDecoder.decode(url, "UTF-8")
            if (HostFilter.filter(url)) {
                url?.let { SimpleWebViewActivity.openPage(context, it) }
            }
        }
    }

    private fun transformPage(uri: Uri?) {
        var target: String? = null

        var param: String? = null
        if (uri != null && uri.getQueryParameter(PARAM_TARGET) != null) {
            target = uri.getQueryParameter(PARAM_TARGET)
            target = URLDecoder.decode(target, "UTF-8")
        }

        if (uri != null && uri.getQueryParameter(PARAM_PARAM) != null) {
            param = uri.getQueryParameter(PARAM_PARAM)
            param = URLDecoder.decode(param, "UTF-8")
            // After decoding, one pair of surrounding quotes is stripped, so "{...}" wrapped in
            // quotes becomes a bare JSON object string.
            param = JsonFormat.format(param)
        }

        if (target.isNullOrBlank()) return

        //消息、我的页面由底部Tab中转
        when (target) {
            "conversation_list" -> tabLayout.currentTab = 1
            "conversation_detail" -> tabLayout.currentTab = 1
            "me" -> tabLayout.currentTab = 2
        }

        //校验是否要登陆
        val needLogin = DeepLinkManifestChecker.needLogin(context, target)
        // The tab switch above has already happened even when login is then required and nothing
        // else opens.
        if (needLogin && !AccountManager.isLogin()) {
            showLoginDialog(context)
            return
        }

        if (target == "conversation_detail") {
            openConversationDetailPage(param)
        } else {
            openActivityPage(target, param)
        }
    }

    /**
     * 打开Activity页面
     */
    private fun openActivityPage(target: String?, param: String?) {
        val className = DeepLinkManifestChecker.getManifestClassName(context, target)
        if (className.isBlank()) {
            return
        }

        val intent = Intent()
        // A blank param is not attached, so the started Activity then receives no param extra.
        if (!param.isNullOrBlank())
            intent.putExtra(PARAM_PARAM, param)

        intent.component = ComponentName(context.applicationInfo.packageName, className)
        context.startActivity(intent)
    }

    /**
     * 解析参数后启动聊天页面，格式：{"targetId":"userId of target", "title":"title of page"}
     */
    private fun openConversationDetailPage(param: String?) {
        if (param.isNullOrBlank()) return

        // Invalid JSON or a missing targetId opens nothing; a missing title becomes an empty
        // string through optString.
        val json = try {
            JSONObject(param)
        } catch (e: JSONException) {
            return
        }
        val title = json.optString("title")
        val userId = json.optString("targetId")
        if (userId.isEmpty()) return

        //启动会话页面
        val bundle = Bundle()
        RongIMHelper.instance.startPrivateChat(context, userId, title, bundle)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun rongLoginStatusChanged(event: WebPageEvent.RongConnectStatusChanged) {
        // Replays only when the connection succeeded and isDeepLink is set, then clears the flag
        // so the same URI is not replayed again.
        val isDeepLink = SPUtils.getSharedPreferences("isDeepLink", false) as Boolean
        if (event.success && isDeepLink) {
            // Calls transformPage directly, whatever type the stored URI carried.
            transformPage(uri)
            SPUtils.putSharedPreferences("isDeepLink", false)
        }
    }

    //未登录, 弹窗提示去登陆
    private fun showLoginDialog(context: Context) {
        val dialog = GoLoginDialog(context, true)
        dialog.show()
    }

    fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }
}
