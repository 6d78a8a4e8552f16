package com.zennora.zhaopin.im.db

/**
 * Every operation is a no-op and query always returns null.
 */
object ConversationDao {
    fun insert(conversation: IMConversationInfo) {

    }

    fun delete(conversation: IMConversationInfo) {

    }

    fun update(conversation: IMConversationInfo) {

    }

    fun query(targetId: String): IMConversationInfo? {
        return null
    }
}
