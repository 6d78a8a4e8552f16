/*
 * Answers the page at once with a fixed one-key JSON object, which goes through the base success
 * path.
 */
package com.eltetor.base.webview.handler

import android.content.Context
import org.json.JSONObject

class GetAppInfoJsApiHandler : BaseJSApiHandler() {

    override fun handle(context: Context, data: String, callback: IJsCallback?) {
        callBackFunction = callback

        val js = JSONObject()
        js.put("dhid", "13134")
        onSuccessCallback(js.toString())
    }
}
