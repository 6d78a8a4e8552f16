/*
 * Callbacks a toolbar holder fires for its back and close buttons.
 */
package com.eltetor.base.webview.bar

    interface ToolBarEventListener {
        fun onBackPressed()
        fun closeCurrentActivity()
    }
