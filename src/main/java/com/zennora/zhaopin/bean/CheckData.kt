/*
 * Payload for an app check result; both string fields default to empty rather than null.
 */
package com.zennora.zhaopin.bean

class CheckData {
    var updateType: Int? = null
    var href: String? = ""
    var updateTips: String? = ""
}
