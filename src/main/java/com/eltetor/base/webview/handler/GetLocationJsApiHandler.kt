/*
 * Overrides handle with an empty body, so a call does nothing with its arguments.
 */
package com.eltetor.base.webview.handler

import android.content.Context

class GetLocationJsApiHandler : BaseJSApiHandler() {

    override fun handle(context: Context, data: String, callback: IJsCallback?) {

    }
}
