/*
 * Base WebChromeClient that logs page titles and load progress and refuses geolocation. Every
 * JavaScript dialog, prompt and console hook passes straight to the framework default. The class
 * is open, so subclasses can override any of these callbacks and call super to keep the logging.
 */
package com.eltetor.base.webview.config

import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.eltetor.base.log.MLogger

open class DefaultWebChromeClient : WebChromeClient() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // A null title is logged as the text null.
        MLogger.d(TAG, "title====>$title")
        super.onReceivedTitle(view, title)
    }


    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        MLogger.d(TAG, "progress====>$newProgress")
        super.onProgressChanged(view, newProgress)
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        MLogger.d(TAG, "call get location")
        // Denies location to this origin without retaining the decision, so a later request from
        // the same origin asks again.
        callback.invoke(origin, false, false)
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    companion object {
        /**
         * The fully qualified class name is used as the log tag.
         */
        private val TAG = DefaultWebChromeClient::class.java.name
    }


}
