/*
 * Bridges an NWebView page and native jsapi handlers. A dispatch notice makes it load a script
 * asking the page for its queued calls, and it queues a result handler for that script. The
 * set-result message that follows goes to the oldest handler under KEY_FETCH_QUEUE. That handler
 * parses the calls. A jsapi_auth call is checked by a server request that records the page URL.
 * Any other call runs only while the page URL still equals that recorded URL, through a cached
 * BaseJSApiHandler. Replies are escaped and loaded back into the page as script.
 */
package com.eltetor.base.webview.handler

import android.content.Context
import android.os.Looper
import com.eltetor.base.network.bean.BaseAPIResult
import com.eltetor.base.rx.SchedulerUtils
import com.eltetor.base.webview.NWebView
import com.eltetor.base.webview.net.JsApiRequestClient
import com.eltetor.base.webview.utils.JsBridgeUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ArrayBlockingQueue

/**
 * 1. js to native 消息
 * 2. native to js 消息
 */
class JsMessageHandler(mWebView: NWebView?) {

    /**
     * onDestroy sets this to null, and every later use goes through ?. so those calls then do
     * nothing.
     */
    private var mWebView: NWebView?= mWebView
    /**
     * Read once on first access and cached; if that first read comes after onDestroy, it stays
     * null.
     */
    internal val mContext by lazy {
        this.mWebView?.context
    }
    // 记录js返回的消息数据
    private val responseCallbacks by lazy {
        // Keyed by function name parsed from the fetch script; each queue is first-in, first-out,
        // so results match handlers in the order the scripts were sent.
        HashMap<String, ArrayBlockingQueue<IJsResultMsgHandler>>()
    }
    // 所有jsapi接口实现类缓存
    internal val jsApiHandlers by lazy {
        // Holds one instance per func name, reused for every call, so a handler's callBackFunction
        // and message carry over between calls of that func.
        HashMap<String, BaseJSApiHandler>()
    }
    // 通过jsapi_auth鉴权的页面地址
    private var authorizedUrl: String? = null

    companion object {
        private const val TAG = "JsMessageHandler"
        const val KEY_FETCH_QUEUE = "_fetchQueue"
    }

    /**
     * 处理js中的message
     */
    fun handleMessage(message: String?) {
        // The return-data marker is tested first, so a message with both markers counts as a
        // result; null or unmarked messages are ignored.
        message?.let {
            if (message.contains(JsBridgeUtils.WIFI_RETURN_DATA)) {
                // 处理setResult消息
                handleJsSetResultMsg(message)
            } else if (message.contains(JsBridgeUtils.WIFI_DISPATCH_MSG)) {
                // 分发消息
                handleJsDispatchMsg()
            }
        }
    }

    /**
     * Destroys the web view first, then tells each cached handler; the handlers stay in the map.
     */
    fun onDestroy() {
        mWebView?.destroy()
        mWebView = null

        jsApiHandlers.forEach {
            it.value.onDestroy()
        }
    }

    private fun handleJsSetResultMsg(message: String) {

        val dataType = JsBridgeUtils.getJSReturnDataType(message)

        val isFetchQueue = dataType?.contains(JsBridgeUtils.SCENE_FETCHQUEUE, true)

        // Results are always taken from the KEY_FETCH_QUEUE queue, so they reach a handler only if
        // parseFunctionName of the fetch script gives that key.
        val handlers = responseCallbacks[KEY_FETCH_QUEUE]
        val json = JsBridgeUtils.getJSFetchReturnData(message)

        if (handlers != null) {
            // poll removes the oldest handler, or gives null when none waits, so each handler
            // takes exactly one result.
            val handler  = handlers.poll()
            if (handler != null) {
                handler.onHandleResultMsg(json)

                mWebView?.loadUrl(JsBridgeUtils.JS_JAVA_HAS_HANDLE_RESULT)
                return
            }
        }

        // The page is told the result was handled even when no handler took it.
        mWebView?.loadUrl(JsBridgeUtils.JS_JAVA_HAS_HANDLE_RESULT)
    }

    private fun handleJsDispatchMsg() {

        // The handler below runs later, when the page's set-result message for this script
        // arrives.
        loadFetchJsAndPushEvent(JsBridgeUtils.JS_FETCH_QUEUE_FROM_JAVA, object : IJsResultMsgHandler {
            override fun onHandleResultMsg(result: Any?) {

                if (result is String) {
                    // A result with "dummy" anywhere in it is treated as having no calls and
                    // dropped.
                    if (result.contains("dummy")) {
                        return
                    }

                    val list = JSCallNativeEntity.toArrayList(result)
                    list?.forEach { entity ->
                        val callback = object : IJsCallback {
                            // Stamps each reply with this entry's callback id so the page can
                            // route it; values that are not a NativeCallJsEntity are dropped.
                            override fun onCallback(value: Any?) {
                                if (value is NativeCallJsEntity) {
                                    value.callbackId = entity.callback
                                    loadJsPostResult(value)
                                }
                            }
                        }

                        // func comes from optString, so it is "" rather than null when missing,
                        // and "" matches no handler.
                        entity.func?.let { func ->
                            if (func == JsBridgeUtils.FUNCTION_jsapi_auth) {
                                handleJsApiAuthInfo(entity.data, callback)
                            } else {
                                // 其他接口，需当前页面已通过鉴权
                                if (!hasAuthorized(entity.data, callback)) {
                                    // Skips only this entry; hasAuthorized has already sent a
                                    // failed reply.
                                    return@forEach
                                }

                                // On the first call of a func, a handler is built by reflection
                                // from the JsBridgeUtils map and cached. Any exception, including
                                // a failed cast, is caught and leaves no handler.
                                var jsApiHandler = jsApiHandlers[func]

                                if (jsApiHandler == null) {

                                    val functionHandler = JsBridgeUtils.getFunctionsHashMap()[func]

                                    functionHandler?.let {
                                        try {
                                            jsApiHandler = functionHandler.newInstance() as BaseJSApiHandler?
                                            if (jsApiHandler != null) {
                                                jsApiHandlers[func] = jsApiHandler!!
                                            }
                                        } catch (e: Exception) {
                                        }

                                    }
                                }

                                // A func with no handler gets no reply at all.
                                jsApiHandler?.let { apiHandler ->
                                    apiHandler.handle(mContext!!, entity.data!!, callback)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Does nothing once the web view is gone. Otherwise it loads the script and adds the handler
     * to a queue keyed by the script's parsed function name, creating a queue of capacity 10 on
     * first use. offer returns false on a full queue, so an eleventh waiting handler is dropped.
     */
    private fun loadFetchJsAndPushEvent(script: String, handler: IJsResultMsgHandler) {
        mWebView?.let {
            mWebView?.loadUrl(script)
            if (!responseCallbacks.containsKey(JsBridgeUtils.parseFunctionName(script))) {
                val queue = ArrayBlockingQueue<IJsResultMsgHandler>(10)
                queue.offer(handler)
                responseCallbacks[JsBridgeUtils.parseFunctionName(script)] = queue
            } else {
                responseCallbacks[JsBridgeUtils.parseFunctionName(script)]?.offer(handler)
            }
        }
    }

    internal fun loadJsPostResult(entity: NativeCallJsEntity?) {
        entity?.let {

            // Each backslash followed by a character other than u, t, r or n becomes three
            // backslashes.
            var script = it.toJson()?.replace("(\\\\)([^utrn])".toRegex(), "\\\\\\\\$1$2")
            // Escapes each double quote that is not already after a backslash, so {"a":"b"}
            // becomes {\"a\":\"b\"}.
            script = script?.replace("(?<=[^\\\\])(\")".toRegex(), "\\\\\"")
            script = script?.replace("'", "\\'")
            script = String.format(JsBridgeUtils.JS_NATIVE_VALUE_TO_WEB, script)

            // 仅在主线程中回传给js
            val runOnMain = Thread.currentThread() == Looper.getMainLooper().thread
            if (runOnMain && mWebView != null) {
                mWebView?.loadUrl(script)
            }
        }

    }

    /**
     * Adds the current page URL to the page's JSON and posts it to the config service. retCd 0
     * records the URL read before the request as authorized and reports ok. A non-zero or missing
     * retCd, or a request error, reports failure. A null result gives no reply. Data that is not
     * valid JSON throws here and is swallowed, so no reply is sent.
     */
    internal fun handleJsApiAuthInfo(data: String?, callback: IJsCallback?) {

        try {
            val json = JSONObject(data)
            val url = mWebView?.url
            json.put("url", url)
            val requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
            val compositeDisposable = CompositeDisposable()
            compositeDisposable.add(JsApiRequestClient.getJsApiService().requestConfigInfo(requestBody)
                    .compose(SchedulerUtils.ioToMain<BaseAPIResult<Any>>())
                    .subscribe(Consumer<BaseAPIResult<Any>> { result ->
                        if (result != null) {
                            result.retCd?.let {
                                if (it != 0) {
                                    sendAuthorizeResult(false, callback)
                                } else {
                                    authorizedUrl = url
                                    sendAuthorizeResult(true, callback)
                                }
                            }?: let {
                                sendAuthorizeResult(false, callback)
                            }
                        }
                    }, Consumer<Throwable> { throwable -> sendAuthorizeResult(false, callback) }))
        } catch (e: Exception) {
        }

    }

    /**
     * Builds an ok or failed entity with params {"result":"ok"} or {"result":"failed"}; the
     * callback id is added later by the dispatch callback.
     */
    private fun sendAuthorizeResult(success: Boolean, callback: IJsCallback?) {

        val entity = NativeCallJsEntity()
        entity.msgType = NativeCallJsEntity.DEF_MSG_TYPE
        entity.cbResult = if (success) NativeCallJsEntity.DEF_CALLBACK_RESULT_OK else NativeCallJsEntity.DEF_CALLBACK_RESULT_FAILED


        try {
            val js = JSONObject()
            js.put("result", if (success) "ok" else "failed")
            entity.params = js.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (callback != null) {
            callback.onCallback(entity)
        }
    }

    // 仅当前页面通过jsapi_auth鉴权后才可调用，否则回调失败
    internal fun hasAuthorized(data: String?, callback: IJsCallback?): Boolean {
        // Never authorized before a successful jsapi_auth, even when the page URL is also null,
        // because authorizedUrl must be non-null.
        val authorized = authorizedUrl != null && authorizedUrl == mWebView?.url
        if (!authorized) {
            sendAuthorizeResult(false, callback)
        }
        return authorized
    }

}
