/*
 * Models one page-to-native call: a function name, its data string and the page's callback id.
 * toArrayList turns a JSON array of objects with the keys func, data and callback into a list of
 * these entities. JsMessageHandler uses it to read the page's queued calls.
 */
package com.eltetor.base.webview.handler

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class JSCallNativeEntity : Serializable {

    var func: String? = null

    var data: String? = null

    var callback: String? = null

    companion object {

        private const val FUNC_STR = "func"
        private const val DATA_STR = "data"
        private const val CALLBACK_STR = "callback"

        /**
         * Returns null when the text is not a JSON array or when an element is not an object,
         * because getJSONObject throws. An empty array gives an empty list. optString gives "" for
         * a missing key, so [{"func":"a"}] yields func "a", data "" and callback "".
         */
        fun toArrayList(jsonStr: String): List<JSCallNativeEntity>? {
            try {
                val list = ArrayList<JSCallNativeEntity>()
                val jsonArr = JSONArray(jsonStr)
                for (index in 0 until jsonArr.length()) {
                    val entity = JSCallNativeEntity()
                    val jsonObj = jsonArr.getJSONObject(index)
                    jsonObj?.let {
                        entity.callback = jsonObj.optString(CALLBACK_STR)
                        entity.func = jsonObj.optString(FUNC_STR)
                        entity.data = jsonObj.optString(DATA_STR)
                    }
                    list.add(entity)
                }
                return list
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            return null
        }
    }
}
