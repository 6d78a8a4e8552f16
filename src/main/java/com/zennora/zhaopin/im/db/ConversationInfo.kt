package com.zennora.zhaopin.im.db

/**
 * What a chat is about (the job and its phone) and whether the job card and the greeting went out.
 */
class ConversationInfo {
    var targetId: String? = null
    var productId: String? = null
    var productName: String? = null
    var phone: String? = null
    /**
     * Both flags start out false, so nothing counts as sent yet.
     */
    var isSentJobInfo: Boolean = false
    var isSentSayHello: Boolean = false
}
