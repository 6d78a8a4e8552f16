package com.eltetor.base.utils

import java.security.MessageDigest

/**
 * Each byte becomes two hex digits. %X on a negative byte adds 256, so -1 prints as FF.
 */
object EncryptUtils {
    /** Upper-case hex MD5 of the string's UTF-8 bytes. */
    fun encryptMD5ToString(data: String): String =
            MessageDigest.getInstance("MD5").digest(data.toByteArray()).joinToString("") { "%02X".format(it) }
}
