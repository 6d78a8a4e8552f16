/*
 * Callback for vertical web page scrolling with new and previous offsets.
 */
package com.eltetor.base.webview

/**
 * 网页上下滚动监听
 */
interface OnVerticalScroll {
    fun onVerticalScrollChanged(t: Int, oldt: Int)
}
