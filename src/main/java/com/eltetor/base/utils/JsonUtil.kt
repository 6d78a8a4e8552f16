package com.eltetor.base.utils

import com.google.gson.Gson
import java.lang.reflect.Type

/** Gson wrapper; a blank or unparsable input gives null. */
object JsonUtil {
    private val gson = Gson()

    fun toJson(obj: Any): String = gson.toJson(obj)

    /**
     * A Gson exception is swallowed, so malformed input and blank input both give null.
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        if (json.isNullOrBlank()) null else gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }

    /**
     * Unlike fromJson, blank input is not checked first. Gson gives null for empty input, and
     * errors become null.
     */
    fun <T> fromJsonToList(json: String, type: Type): List<T>? = try {
        gson.fromJson<List<T>>(json, type)
    } catch (e: Exception) {
        null
    }
}
