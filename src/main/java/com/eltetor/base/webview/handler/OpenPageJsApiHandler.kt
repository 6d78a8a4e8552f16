/*
 * Opens a new WebViewActivity at the "url" taken from the call's JSON argument and reports
 * success; any exception, such as malformed JSON, silently skips the success callback.
 */
package com.eltetor.base.webview.handler

import android.content.Context
import com.eltetor.base.webview.WebViewActivity
import org.json.JSONObject

class OpenPageJsApiHandler : BaseJSApiHandler() {
    override fun handle(context: Context, data: String, callback: IJsCallback?) {
        val url: String
        try {
            val jsonObject = JSONObject(data)
            url = jsonObject.optString("url")

            WebViewActivity.startWebViewActivity(context, url)
            onSuccessCallback(null)
        } catch (e: Exception) {
        }
    }
}
