/*
 * Sets the contract every jsapi handler meets: handle one call's data with a reply callback, and
 * release resources in onDestroy.
 */
package com.eltetor.base.webview.handler

import android.content.Context

interface IJsApiHandler {

    fun handle(context: Context, data: String, callback: IJsCallback?)

    fun onDestroy()
}
