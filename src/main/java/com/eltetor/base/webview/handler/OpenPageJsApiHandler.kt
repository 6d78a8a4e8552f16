package com.eltetor.base.webview.handler

import android.content.Context
import com.eltetor.base.webview.WebViewActivity
import org.json.JSONObject

class OpenPageJsApiHandler : BaseJSApiHandler() {
    override fun handle(context: Context, data: String, callback: IJsCallback?) {
        var result: String
        try {
            val jsonObject = JSONObject(data)
            result = jsonObject.optString("url")

            WebViewActivity.startWebViewActivity(context, result)
            onSuccessCallback(null)
        } catch (e: Exception) {
        }
    }
}
