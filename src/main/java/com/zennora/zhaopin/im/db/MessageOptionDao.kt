package com.zennora.zhaopin.im.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * The requests (exchange WeChat or phone) already answered, so each is answered once.
 */
object MessageOptionDao {
    @JvmStatic
    fun insert(messageId: String?) {
        messageId ?: return
        val values = ContentValues()
        values.put("messageId", messageId)
        values.put("option", 1)
        // Replace on conflict makes a repeated answer overwrite the row instead of failing on the
        // key.
        IMDatabase.get().writableDatabase.insertWithOnConflict("message_option", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    @JvmStatic
    fun query(messageId: String?): IMOptionMsgInfo? {
        messageId ?: return null
        IMDatabase.get().readableDatabase.rawQuery("SELECT option FROM message_option WHERE messageId = ?", arrayOf(messageId)).use {
            // No row means the request was not answered. use closes the cursor on every path.
            return if (it.moveToFirst()) IMOptionMsgInfo(messageId, it.getInt(0) == 1) else null
        }
    }
}
