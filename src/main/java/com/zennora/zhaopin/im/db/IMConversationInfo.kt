package com.zennora.zhaopin.im.db

/**
 * One stored chat record: the peer id and the ConversationInfo as JSON.
 */
class IMConversationInfo {
    var targetId: String? = null
    /**
     * The ConversationInfo is kept as text in a single column.
     */
    var conversationJsonInfo: String? = null
}
