/*
 * Turns a toolbar style code into a holder: 1 or 2 wraps the view in ToolBarHolder; anything else
 * returns null.
 */
package com.eltetor.base.webview.bar

import android.view.View

class BarFactory {

    companion object {

        fun createBarHolder(toolbarStyle: Int, toolBar: View): BaseBarHolder? {
            return when (toolbarStyle) {
                1,
                2 -> {
                    return ToolBarHolder(toolBar)
                }
                else -> null
            }
        }
    }
}
