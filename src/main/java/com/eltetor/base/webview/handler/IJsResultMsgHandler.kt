/*
 * Sets the single-method contract that takes a result the page sent back for an earlier script.
 */
package com.eltetor.base.webview.handler

interface IJsResultMsgHandler {
    fun onHandleResultMsg(value: Any?)
}
