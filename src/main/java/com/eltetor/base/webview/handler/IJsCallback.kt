/*
 * Sets the single-method contract used to carry a native reply back toward the page.
 */
package com.eltetor.base.webview.handler

interface IJsCallback {
    fun onCallback(value: Any?)
}
