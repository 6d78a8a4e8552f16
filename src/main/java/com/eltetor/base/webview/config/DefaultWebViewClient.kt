/*
 * Base WebViewClient that stops loading on certificate errors and diverts non-web URL schemes out
 * of the page. The String overload of shouldOverrideUrlLoading runs interceptUrl first. Dial, SMS,
 * intent and app-specific scheme URLs are handed to other activities and reported as handled, and
 * anything else falls back to default loading. Intent URLs go through openIntent, which strips
 * explicit targets before launching.
 */
package com.eltetor.base.webview.config

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.eltetor.base.BaseApplication

import java.net.URISyntaxException

open class DefaultWebViewClient : WebViewClient() {


    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // The framework's default for this request overload forwards the request URL to the String
        // overload, which is how interceptUrl also sees these navigations.
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Cancelling without calling super stops the load on any certificate error, so the page
        // never proceeds.
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true tells the WebView not to load the URL itself.
        if (interceptUrl(view, url)) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }


    private fun interceptUrl(view: WebView?, url: String?): Boolean {
        if (url != null) {
            //        1. 处理电话协议
            if (url.startsWith("tel:", true)) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                view?.context?.startActivity(intent)
                return true
            }
//        2. 处理短信协议
            else if (url.startsWith("sms:", true)) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                view?.context?.startActivity(intent)
                return true
            }
            //        3. 处理intent协议
            else if (url.startsWith("intent://", true)) {
                // Reported as handled even when parsing fails or nothing resolves, so the WebView
                // never tries to load the raw intent URL.
                openIntent(url)
                return true
            }
            //        4. 处理自定义scheme
            else if (url.startsWith("lianxiang://", true)) {
                openIntent(url)
                return true
            }
        }
        return false
    }


    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Null lets the WebView fetch the resource itself.
            return null
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return super.shouldInterceptRequest(view, url)
    }

    override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
    }


    private fun openIntent(url: String) {
        try {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            // forbid launching activities without BROWSABLE category
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // forbid explicit call
            intent.component = null
            // forbid Intent with selector Intent
            intent.selector = null
            // forbid launching activities which are not exported
            val info = BaseApplication.instance.packageManager.queryIntentActivities(intent, 0)
            // queryIntentActivities lists the activities matching the narrowed intent; an empty
            // list means nothing can handle it, so nothing is started.
            if (info.size > 0) {
                // requestCode -1 asks for no result; if there is no current activity, the call is
                // skipped.
                BaseApplication.instance.currentActivity?.startActivityIfNeeded(intent, -1)
            }
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
    }


    companion object {

        private val NormalUrlPrefix = arrayOf("http", "https", "ftp")
        private val SmsUrlPrefix = arrayOf("sms:", "smsto:", "mms:", "mmsto:")

        private val TAG = DefaultWebViewClient::class.java.name

        /**
         * 路径是否为正常前缀开始
         *
         * @param url URL路径
         * @return true 是
         */
        fun isNormalUrl(url: String?): Boolean {
            if (url != null) {
                for (prefix in NormalUrlPrefix) {
                    if (url.startsWith(prefix, ignoreCase = true)) {
                        return true
                    }
                }
            }
            return false
        }
    }

}
