/*
 * Carries one message from native code to the web page's JS bridge, with six nullable string
 * fields that map one-to-one onto underscore-prefixed JSON keys. toJson writes an entity out, and
 * the companion's toObject and toArrayList read one JSON object or an array of them back using the
 * same private key constants. Parse errors are printed and swallowed, so callers get a partly
 * filled, empty or null result instead of an exception.
 */
package com.eltetor.base.webview.handler

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NativeCallJsEntity {
    /**
     * 回调msgType
     * _msg_type
     */
    var msgType: String? = null

    /**
     * _callback_id
     */
    var callbackId: String? = null

    /**
     * 根据功能返回的内容
     * _params
     */
    var params: String? = null

    /**
     * _event_id
     */
    var eventId: String? = null

    /**
     * 回调的结果
     * _cbResult
     */
    var cbResult: String? = null

    /**
     * 传递出去错误消息
     * _errorMsg
     */
    var errorMsg: String? = null

    /**
     * Android's JSONObject.put removes the key when the value is null, so null fields are left out
     * of the output; null is returned only when a JSONException is caught.
     */
    fun toJson(): String? {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(CALLBACK_ID_STR, callbackId)
            jsonObject.put(ERROR_MSG_TYPE_STR, errorMsg)
            jsonObject.put(CALLBACK_RESULT_STR, cbResult)
            jsonObject.put(RESPONSE_DATA_STR, params)
            jsonObject.put(EVENT_ID_STR, eventId)
            jsonObject.put(MSG_TYPE_STR, msgType)

            return jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return null
    }

    companion object {
        const val DEF_MSG_TYPE = "callback"
        const val DEF_CALLBACK_RESULT_OK = "ok"
        const val DEF_CALLBACK_RESULT_FAILED = "fail"
        private const val MSG_TYPE_STR = "_msg_type"
        private const val CALLBACK_ID_STR = "_callback_id"
        private const val ERROR_MSG_TYPE_STR = "_errorMsg"
        private const val CALLBACK_RESULT_STR = "_cbResult"
        private const val RESPONSE_DATA_STR = "_params"
        private const val EVENT_ID_STR = "_event_id"

        @Suppress("SENSELESS_COMPARISON")
        fun toObject(jsonStr: String): NativeCallJsEntity {
            val entity = NativeCallJsEntity()
            try {
                // If jsonStr is not valid JSON this throws, and the returned entity keeps every
                // field null.
                val jsonObject = JSONObject(jsonStr)
                // optString yields "" for a missing key, so a round trip turns null fields into
                // empty strings: an entity with only callbackId "7" serializes to
                // {"_callback_id":"7"} and parses back with msgType, params and the rest set to
                // "".
                entity.msgType = jsonObject.optString(MSG_TYPE_STR)
                entity.callbackId = jsonObject.optString(CALLBACK_ID_STR)
                entity.params = jsonObject.optString(RESPONSE_DATA_STR)
                entity.eventId = jsonObject.optString(EVENT_ID_STR)
                entity.cbResult = jsonObject.optString(CALLBACK_RESULT_STR)
                entity.errorMsg = jsonObject.optString(ERROR_MSG_TYPE_STR)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return entity
        }

        @Suppress("SENSELESS_COMPARISON")
        fun toArrayList(jsonStr: String): List<NativeCallJsEntity>? {
            // Empty input returns null, whereas malformed non-empty input returns an empty list.
            if (TextUtils.isEmpty(jsonStr)) {
                return null
            }

            var mArrayList: ArrayList<NativeCallJsEntity>? = ArrayList()
            try {
                val mJsonArray = JSONArray(jsonStr)
                for (index in 0 until mJsonArray.length()) {
                    val entity = NativeCallJsEntity()
                    // getJSONObject throws when an element is not an object; the catch then ends
                    // the loop, but entities already added are kept, so [{"_msg_type":"a"},5]
                    // gives a one-element list.
                    val jsonObject = mJsonArray.getJSONObject(index)

                    entity.msgType = jsonObject.optString(MSG_TYPE_STR)
                    entity.callbackId = jsonObject.optString(CALLBACK_ID_STR)
                    entity.params = jsonObject.optString(RESPONSE_DATA_STR)
                    entity.eventId = jsonObject.optString(EVENT_ID_STR)
                    entity.cbResult = jsonObject.optString(CALLBACK_RESULT_STR)
                    entity.errorMsg = jsonObject.optString(ERROR_MSG_TYPE_STR)

                    mArrayList?.add(entity)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return mArrayList
        }
    }
}
