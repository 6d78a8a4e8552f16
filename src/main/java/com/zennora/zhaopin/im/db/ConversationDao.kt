/*
 * Stores one row per chat in the conversation table of IMDatabase, keyed by targetId, with the
 * whole record kept as a JSON string. insert and update both write with CONFLICT_REPLACE, so when
 * targetId is unique a second write for the same peer overwrites the first. delete and query match
 * on targetId. Every method does nothing, or returns null, when the record or its targetId is
 * null; query also returns null when no row matches.
 */
package com.zennora.zhaopin.im.db

import android.content.ContentValues

/**
 * The stored record of each chat (by peer id): the job it is about and what was already sent in it.
 */
object ConversationDao {
    fun insert(conversation: IMConversationInfo?) {
        conversation?.targetId ?: return
        val values = ContentValues()
        values.put("targetId", conversation.targetId)
        values.put("json", conversation.conversationJsonInfo)
        IMDatabase.get().writableDatabase.insertWithOnConflict("conversation", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(conversation: IMConversationInfo?) {
        conversation?.targetId ?: return
        IMDatabase.get().writableDatabase.delete("conversation", "targetId = ?", arrayOf(conversation.targetId))
    }

    fun update(conversation: IMConversationInfo?) {
        insert(conversation)
    }

    fun query(targetId: String?): IMConversationInfo? {
        targetId ?: return null
        IMDatabase.get().readableDatabase.rawQuery("SELECT json FROM conversation WHERE targetId = ?", arrayOf(targetId)).use {
            if (!it.moveToFirst()) return null
            val info = IMConversationInfo()
            info.targetId = targetId
            info.conversationJsonInfo = it.getString(0)
            return info
        }
    }
}
