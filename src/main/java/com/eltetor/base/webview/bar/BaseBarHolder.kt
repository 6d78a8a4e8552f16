/*
 * Toolbar contract: implementers must supply init, while every other update defaults to a no-op.
 */
package com.eltetor.base.webview.bar

interface BaseBarHolder {
    fun init()
    fun updateBackgroundColor(titleAlpha: Float) {}
    fun updateTitle(title: String?) {}
    fun updatePageDeleteState(isShow: Boolean) {}
    fun setToolBarEventListener(eventListener: ToolBarEventListener) {}
}
