/*
 * A WebView that applies default settings when built and installs its own chrome and page clients.
 * Those clients forward selected callbacks to optional custom clients. Vertical scroll offsets are
 * converted from pixels to dp and reported to a listener. Content debugging is switched on when
 * either of two stored preference flags is true.
 */
package com.eltetor.base.webview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.eltetor.base.utils.SPUtils
import com.eltetor.base.webview.config.DefaultWebChromeClient
import com.eltetor.base.webview.config.DefaultWebViewClient
import com.eltetor.base.webview.config.WebViewDefaultConfig

/**
 * 公共WebView，增加了滚动监听
 */
class NWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    /**
     * Receives the new and previous top offsets in dp on each scroll change; while null, scrolling
     * is not reported.
     */
    var onVerticalScroll: OnVerticalScroll? = null

    /**
     * Read each time a callback fires, so it can be set or replaced at any time; only progress and
     * title callbacks reach it.
     */
    var customWebChromeClient: WebChromeClient? = null

    /**
     * Only the error, page-start and page-finish callbacks are forwarded here; other WebViewClient
     * callbacks stay with the defaults.
     */
    var customWebClient: WebViewClient? = null

    init {
        // Settings are applied first, before the clients are installed below.
        WebViewDefaultConfig.setDefaultWebSettings(this)

        //初始化WebChromeClient和WebViewClient
        initWebChromeClient()

        isFocusableInTouchMode = true
        // setWebContentsDebuggingEnabled is static, so it applies to every WebView in the process,
        // not just this one.
        if (isChromeDebug() || isDebugEnv())
            WebView.setWebContentsDebuggingEnabled(true)
    }

    /**
     * Installs both the chrome client and the page client; assigning webChromeClient or
     * webViewClient directly afterwards would drop the forwarding to the custom properties.
     */
    private fun initWebChromeClient() {
        webChromeClient = object : DefaultWebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The default handling runs first, then the custom client gets the same arguments.
                super.onProgressChanged(view, newProgress)
                customWebChromeClient?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                customWebChromeClient?.onReceivedTitle(view, title)
            }
        }

        webViewClient = object : DefaultWebViewClient() {
            // Only this four-argument error overload is forwarded.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                customWebClient?.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                customWebClient?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                customWebClient?.onPageFinished(view, url)
            }
        }
    }

    /**
     * Stored flag with a default of false.
     */
    private  fun isChromeDebug(): Boolean =
            SPUtils.getSharedPreferences("open_chrome_debug", false) as Boolean

    private fun isDebugEnv(): Boolean =
            SPUtils.getSharedPreferences("use_debug", false) as Boolean


    /**
     * Only the vertical values t and oldt are reported; horizontal offsets are ignored.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onVerticalScroll?.onVerticalScrollChanged(px2dp(context, t), px2dp(context, oldt))
    }


    /**
     * Rounds to the nearest dp for non-negative input: at density 2.0, 301 px gives 150.5 + 0.5 =
     * 151; at density 3.0, 100 px gives 33.83, truncated to 33.
     */
    fun px2dp(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }
}
