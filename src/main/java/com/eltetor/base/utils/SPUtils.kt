/*
 * Wraps Android SharedPreferences in untyped put, get, clear and remove helpers that dispatch on
 * the runtime type of the value or default passed in. One group works on a default store opened
 * lazily from BaseApplication.instance, another opens a store by name, and a third takes an
 * already open SharedPreferences and does nothing when it is null. Every write ends with apply, so
 * the in-memory value is visible at once while the disk write happens in the background. Types
 * other than Int, Long, String, Boolean and Float are written as their toString text and read back
 * through the String branch.
 */
package com.eltetor.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.eltetor.base.BaseApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

object SPUtils {
    /**
     * 默认Sp节点
     */
    private const val defSpNodeName = "com_zennora_city_def_sp"

    /**
     * 默认节点的SharedPreferences
     */
    private val prefs: SharedPreferences by lazy {
        // The store opens on first access, so BaseApplication.instance must be set before any
        // default-store call; later calls reuse the same object.
        BaseApplication.instance.applicationContext.getSharedPreferences(
            defSpNodeName,
            Context.MODE_PRIVATE
        )
    }

    /**
     * 只存储到defSp节点
     */
    @SuppressLint("CommitPrefEdits")
    fun putSharedPreferences(name: String, value: Any) {
        val edit: SharedPreferences.Editor = prefs.edit()
        // Only the five natively supported types keep their type. Anything else, such as a Double
        // latitude of 31.23, is stored as the string "31.23" and must be read back with a String
        // default.
        when (value) {
            is Int -> {
                edit.putInt(name, value)
            }
            is Long -> {
                edit.putLong(name, value)
            }
            is String -> {
                edit.putString(name, value)
            }
            is Boolean -> {
                edit.putBoolean(name, value)
            }
            is Float -> {
                edit.putFloat(name, value)
            }
            else -> edit.putString(name, value.toString())
        }
        edit.apply()
    }

    /**
     * 对可变节点数据进行修改
     */
    @SuppressLint("CommitPrefEdits")
    fun putSharedPreferences(nodeName: String, name: String, value: Any) {
        // Opens the store named nodeName on every call, separate from the default store.
        val edit: SharedPreferences.Editor =
            BaseApplication.instance.applicationContext
                .getSharedPreferences(nodeName, Context.MODE_PRIVATE).edit()
        when (value) {
            is Int -> {
                edit.putInt(name, value)
            }
            is Long -> {
                edit.putLong(name, value)
            }
            is String -> {
                edit.putString(name, value)
            }
            is Boolean -> {
                edit.putBoolean(name, value)
            }
            is Float -> {
                edit.putFloat(name, value)
            }
            else -> edit.putString(name, value.toString())
        }
        edit.apply()
    }

    /**
     * 对指定sp的数据进行修改
     */
    @SuppressLint("CommitPrefEdits")
    fun putSharedPreferences(
        sp: SharedPreferences?,
        name: String,
        value: Any
    ) {
        // A null store or editor makes this call a silent no-op.
        if (sp != null) {
            val edit = sp.edit()
            if (edit != null) {
                when (value) {
                    is Int -> {
                        edit.putInt(name, value)
                    }
                    is Long -> {
                        edit.putLong(name, value)
                    }
                    is String -> {
                        edit.putString(name, value)
                    }
                    is Boolean -> {
                        edit.putBoolean(name, value)
                    }
                    is Float -> {
                        edit.putFloat(name, value)
                    }
                    else -> edit.putString(name, value.toString())
                }
                edit.apply()
            }
        }
    }

    /**
     * 获取defSp节点
     */
    fun getSharedPreferences(name: String, default: Any): Any {
        // The default's runtime type picks the getter, and SharedPreferences throws
        // ClassCastException if the stored value has another type, for example a key stored as Int
        // read with a String default.
        when (default) {
            is Int -> {
                return prefs.getInt(name, default)
            }
            is Long -> {
                return prefs.getLong(name, default)
            }
            is String -> {
                return prefs.getString(name, default) as Any
            }
            is Boolean -> {
                return prefs.getBoolean(name, default)
            }
            is Float -> {
                return prefs.getFloat(name, default)
            }
            else -> {
                // Any other default type reads the key as a string with "" as fallback, which
                // matches how the put helpers store such values; the passed default itself is
                // ignored.
                return prefs.getString(name, "") as Any
            }
        }
    }

    /**
     * 获取指定节点
     */
    fun getSharedPreferences(
        spName: String,
        name: String,
        defaultValue: Any?
    ): Any? {
        val sp: SharedPreferences =
            BaseApplication.instance.applicationContext
                .getSharedPreferences(spName, Context.MODE_PRIVATE)
        return getSharedPreferences(sp, name, defaultValue)
    }

    /**
     * 获取指定sp下的数据
     */
    fun getSharedPreferences(
        sp: SharedPreferences?,
        name: String,
        defaultValue: Any?
    ): Any? {
        if (sp != null) {
            // A null defaultValue matches none of the type branches and falls through to the
            // string read.
            when (defaultValue) {
                is Int -> {
                    return sp.getInt(name, defaultValue)
                }
                is Long -> {
                    return sp.getLong(name, defaultValue)
                }
                is String -> {
                    return sp.getString(name, defaultValue)
                }
                is Boolean -> {
                    return sp.getBoolean(name, defaultValue)
                }
                is Float -> {
                    return sp.getFloat(name, defaultValue)
                }
                else -> {
                    return sp.getString(name, "")
                }
            }
        }
        // null here means no store was given, not that the key is missing.
        return null
    }

    /**
     * 清除defSp节点数据
     */
    fun clearPreference() {
        // Removes every key in the default store, including the cached location fields that
        // LocationManager reads.
        prefs.edit().clear().apply()
    }

    /**
     * 清除指定节点
     */
    fun clearPreference(sp: SharedPreferences?) {
        if (sp != null) {
            val edit = sp.edit()
            edit?.clear()?.apply()
        }
    }

    /**
     * 清除指定节点
     */
    fun clearPreference(spName: String) {
        val sp =
            BaseApplication.instance.applicationContext
                .getSharedPreferences(spName, Context.MODE_PRIVATE)
        if (sp != null) {
            val edit = sp.edit()
            edit?.clear()?.apply()
        }
    }

    /**
     * 清除defSp节点指定数据
     */
    fun removePreference(key: String) {
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.remove(key).apply()
    }

    /**
     * 清除指定节点指定数据
     */
    fun clearPreference(spName: String, key: String) {
        // Removes only the given key from the named store and leaves the rest.
        val sp =
            BaseApplication.instance.applicationContext
                .getSharedPreferences(spName, Context.MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor?.remove(key)?.apply()
        }
    }

    /**
     * 清除指定节点指定数据
     */
    fun clearPreference(sp: SharedPreferences?, key: String) {
        if (sp != null) {
            val editor = sp.edit()
            editor?.remove(key)?.apply()
        }
    }

    /**
     * Converts an object to text with Java serialization. The bytes map one to one onto characters
     * through ISO-8859-1, which keeps every byte value, and are then URL-encoded so the string
     * holds only plain characters.
     */
    @Throws(IOException::class)
    private fun <A> serialize(obj: A?): String {
        val baos = ByteArrayOutputStream()
        val oos = ObjectOutputStream(baos)
        oos.writeObject(obj)
        val encoded = URLEncoder.encode(baos.toString("ISO-8859-1"), "UTF-8")
        oos.close()
        baos.close()
        return encoded
    }

    /**
     * Reverses serialize: it URL-decodes, maps the characters back to bytes with ISO-8859-1, then
     * reads the object. The final cast is unchecked, so a wrong A fails only where the result is
     * used.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun <A> deSerialization(encoded: String?): A {
        val decoded = URLDecoder.decode(encoded, "UTF-8")
        val bais = ByteArrayInputStream(decoded.toByteArray(Charset.forName("ISO-8859-1")))
        val ois = ObjectInputStream(bais)
        val o = ois.readObject()
        ois.close()
        bais.close()
        return o as A
    }

}
