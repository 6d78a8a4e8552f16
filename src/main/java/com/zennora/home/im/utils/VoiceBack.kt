/*
 * Callback that receives either a resulting uri string or an error message.
 */
package com.zennora.home.im.utils

interface VoiceBack {
    fun runBack(uri: String)
    fun runError(error: String)
}
