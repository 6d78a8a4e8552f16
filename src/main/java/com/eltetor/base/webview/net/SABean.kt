/*
 * Serializable response shape for the service-account info query: return code, message and a
 * nested logo and nickname.
 */
package com.eltetor.base.webview.net

import java.io.Serializable

data class SABean(
    val retCd: Int,
    val retMsg: String,
    val result: SAInfo
): Serializable {
    data class SAInfo(
        val logo: String,
        val nickName: String
    ): Serializable
}
