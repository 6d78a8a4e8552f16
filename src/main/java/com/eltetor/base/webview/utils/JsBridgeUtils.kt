/*
 * Holds the URL prefixes and javascript: snippets used by the native side of the JS bridge,
 * helpers that pull a function name, a data type and a Base64-decoded payload out of bridge URLs,
 * and a registry mapping JS function names to handler classes. The registry is filled once in the
 * init block, when the object is first initialized. getJSReturnDataType and getJSFetchReturnData
 * read the same "&"-split remainder of a WIFI_RETURN_DATA URL, taking the first and the second
 * piece respectively.
 */
package com.eltetor.base.webview.utils

import android.text.TextUtils
import android.util.Base64
import com.eltetor.base.webview.handler.AuthorizeJsApiHandler
import com.eltetor.base.webview.handler.GetAppInfoJsApiHandler
import com.eltetor.base.webview.handler.GetLocationJsApiHandler
import com.eltetor.base.webview.handler.GetNetworkTypeJsApiHandler
import com.eltetor.base.webview.handler.NLogJsApiHandler
import com.eltetor.base.webview.handler.OpenPageJsApiHandler
import java.util.concurrent.ConcurrentHashMap

object JsBridgeUtils {
    private const val EMPTY_STR = ""

    const val WIFI_RETURN_DATA = "wifikey://nearby/private/set_result/"
    const val WIFI_FETCH_QUEUE = WIFI_RETURN_DATA + "_fetchQueue/"

    const val WIFI_DISPATCH_MSG = "wifikey://nearby/dispatch_message"

    const val WIFI_NEARBY_SCHEMA = "wifikey://nearby/"
    const val WIFI_FANG_SCHEMA = "wifikey://fang/"

    const val JS_JAVA_HAS_HANDLE_RESULT = "javascript:window._WifiRealJsBridge._continueSetResult();"
    const val JS_FETCH_QUEUE_FROM_JAVA = "javascript:window._WifiRealJsBridge._fetchQueue();"
    /**
     * The value substituted for %s sits inside single quotes in the generated script.
     */
    const val JS_NATIVE_VALUE_TO_WEB = "javascript:window._WifiRealJsBridge._handleMessageFromWK('%s')"

    const val SCENE_FETCHQUEUE = "SCENE_FETCHQUEUE"
    const val SCENE_HANDLEMSGFROMWK = "SCENE_HANDLEMSGFROMWK"

    /**
     * JSapi handler function name
     */
    const val FUNCTION_getLocation = "getLocation"
    const val FUNCTION_getNetworkType = "getNetworkType"
    const val FUNCTION_jsapi_auth = "jsapi_auth"
    private const val FUNCTION_private_getAppInfo = "_private_getAppInfo"
    private const val FUNCTION_private_nlog = "_private_logrecord"
    private const val FUNCTION_private_openurl = "_private_openUrl"

    /**
     * Keys are JS function names as produced by parseFunctionName; ConcurrentHashMap allows
     * lookups from several threads while entries are read.
     */
    private val functionsHashMap = ConcurrentHashMap<String, Class<*>>()

    /**
     * 解析由JS调用到native时的URL
     * 去掉桥接前缀和参数部分，得到JS调用的函数名
     */
    fun parseFunctionName(jsUrl: String): String {
        val prefix = "javascript:window._WifiRealJsBridge."
        // The regex is greedy, removing everything from the first "(" to the last ");":
        // "javascript:window._WifiRealJsBridge._fetchQueue();" becomes "_fetchQueue();" and then
        // "_fetchQueue". A URL without a trailing ");" keeps its parentheses.
        return jsUrl.replace(prefix, EMPTY_STR).replace("\\(.*\\);".toRegex(), EMPTY_STR)
    }

    /**
     * JS接收数据的类型
     */
    fun getJSReturnDataType(url: String): String? {
        // For WIFI_RETURN_DATA + "SCENE_FETCHQUEUE&<data>" the remainder splits into
        // ["SCENE_FETCHQUEUE", "<data>"] and the first piece is returned; a URL equal to the bare
        // prefix splits to [""], which dropLastWhile empties, giving null.
        val split = url.replace(WIFI_RETURN_DATA, EMPTY_STR).split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (split.isNotEmpty()) split[0] else null
    }

    /**
     * 查询JS的queue
     * 需要对返回的json字符串进行解码，以得到真正的json字符串
     */
    fun getJSFetchReturnData(url: String): String? {
        val split = url.replace(WIFI_RETURN_DATA, EMPTY_STR).split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only the second piece is decoded; pieces after a further "&" are ignored, and a piece
        // that fails to decode also gives null.
        return if (split.size > 1) getStringFromBase64(split[1]) else null
    }

    /**
     * 使用Base64解码字符串
     */
    private fun getStringFromBase64(base64: String): String? {
        try {
            if (!TextUtils.isEmpty(base64)) {
                // Base64.DEFAULT uses the standard alphabet and tolerates line breaks; invalid
                // input throws IllegalArgumentException, which the catch turns into null.
                return String(Base64.decode(base64.toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)
            }
        } catch (e: Exception) {
            // do nothing
        }

        return null
    }

    /**
     * 获取所存储的全部函数列表
     *
     * @return 函数列表
     */
    fun getFunctionsHashMap(): ConcurrentHashMap<String, Class<*>> {
        // Returns the live map itself, so any entry a caller adds or removes changes lookups for
        // every other caller.
        return functionsHashMap
    }

    /**
     * Each key must equal exactly the name parseFunctionName extracts from the page's call, or the
     * handler is never found.
     */
    init {
        //此处需要增加相应的handler能力即可
        functionsHashMap[FUNCTION_getLocation] = GetLocationJsApiHandler::class.java
        functionsHashMap[FUNCTION_getNetworkType] = GetNetworkTypeJsApiHandler::class.java
        functionsHashMap[FUNCTION_jsapi_auth] = AuthorizeJsApiHandler::class.java

        functionsHashMap[FUNCTION_private_openurl] = OpenPageJsApiHandler::class.java
        functionsHashMap[FUNCTION_private_getAppInfo] = GetAppInfoJsApiHandler::class.java
        functionsHashMap[FUNCTION_private_nlog] = NLogJsApiHandler::class.java

    }

}
