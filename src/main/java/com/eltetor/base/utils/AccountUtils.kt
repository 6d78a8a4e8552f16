/*
 * Login check in which isLogin returns true on every call, without reading any account state.
 */
package com.eltetor.base.utils

object AccountUtils {
    fun isLogin(): Boolean {
        return true
    }
}
