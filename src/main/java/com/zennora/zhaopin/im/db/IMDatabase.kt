package com.zennora.zhaopin.im.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.eltetor.base.BaseApplication

/**
 * The chat's own database: conversation records and answered requests.
 */
class IMDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "zp_im.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE conversation (targetId TEXT PRIMARY KEY, json TEXT)")
        db.execSQL("CREATE TABLE message_option (messageId TEXT PRIMARY KEY, option INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        @Volatile
        private var instance: IMDatabase? = null

        fun get(): IMDatabase = instance ?: synchronized(this) {
            instance ?: IMDatabase(BaseApplication.getInstance()).also { instance = it }
        }
    }
}
