/*
 * Applies one shared set of WebView settings: JavaScript and DOM storage on, page fitted to screen
 * width, zoom off, a size-capped app cache in private storage, file access on and cookies
 * accepted.
 */
package com.eltetor.base.webview.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.eltetor.base.BaseApplication

object WebViewDefaultConfig {

    @SuppressLint("SetJavaScriptEnabled")
    fun setDefaultWebSettings(webView: WebView) {
        val settings: WebSettings = webView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, an HTTPS page may not load any HTTP subresource.
            settings.mixedContentMode =  WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // 设置了WebView使用宽屏模式且缩放至屏幕宽度，保证页面不会超出屏幕范围
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.setDomStorageEnabled(true)
        settings.displayZoomControls = false
        settings.builtInZoomControls = false

        //缓存相关
        settings.setAppCacheMaxSize(10 * 1024 * 1024 * 3L)
        settings.setAppCacheEnabled(true)
        val appCacheDir = BaseApplication.instance.getDir("appcache", Context.MODE_PRIVATE)
        settings.setAppCachePath(appCacheDir.path)

        //设置允许file协议访问文件
        settings.allowFileAccess = true
        settings.savePassword = false

        //        自动加载图片
        settings.loadsImagesAutomatically = true
//        设置自适应缓存策略
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        //启用cookie
        val cookieManager = CookieManager.getInstance()
        // CookieManager is a process-wide singleton, so this applies to every WebView in the app.
        cookieManager.setAcceptCookie(true)

    }


}
