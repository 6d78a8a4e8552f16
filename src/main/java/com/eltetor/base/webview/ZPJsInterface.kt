/*
 * Exposes native functions to web pages loaded in a WebView. Each @JavascriptInterface method
 * takes or returns JSON text, and most methods that trigger native work turn the request into an
 * EventBus event instead of acting directly. Activity launches use whichever activity
 * BaseApplication reports as current. Secure data is read only through the container held softly
 * in wvContainer. The companion fields customClientInfo and mainActivityCls are shared by all
 * instances and must be assigned before getClientInfo, closeBrowser or goHome can use them, and
 * asynchronous results return to the page as WebNotifyEvent posts carrying the callback name the
 * page supplied.
 */
package com.eltetor.base.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.amap.api.location.AMapLocation
import com.eltetor.base.BaseApplication
import com.eltetor.base.bean.LoginRequest
import com.eltetor.base.log.MLogger
import com.eltetor.base.utils.AppInfoUtils
import com.eltetor.base.utils.AppUtils
import com.eltetor.base.utils.Constans
import com.eltetor.base.utils.DeviceUtils
import com.eltetor.base.utils.LocationManager
import com.eltetor.base.utils.SPUtils
import com.eltetor.base.webview.event.WebPageEvent.AutoDeliver
import com.eltetor.base.webview.event.WebPageEvent.DaDianEvent
import com.eltetor.base.webview.event.WebPageEvent.InitUrl
import com.eltetor.base.webview.event.WebPageEvent.LoginStatusChanged
import com.eltetor.base.webview.event.WebPageEvent.OpenChat
import com.eltetor.base.webview.event.WebPageEvent.OpenChatList
import com.eltetor.base.webview.event.WebPageEvent.PageReload
import com.eltetor.base.webview.event.WebPageEvent.UnreadMsg
import com.eltetor.base.webview.event.WebPageEvent.WebLoginRequest
import com.eltetor.base.webview.event.WebPageEvent.WebNotifyEvent
import com.eltetor.base.webview.event.WebPageEvent.WxShareMiniProgramEvent
import com.eltetor.base.webview.event.WebPageEvent.WxShareUrlPageEvent
import java.lang.ref.SoftReference
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * js/java通信的接口
 *
 */
class ZPJsInterface(private val wvContainer: SoftReference<Any>, private val pageId: String) {

    /**
     * 获取客户端信息
     */
    @JavascriptInterface
    fun getClientInfo(): String {
        // Later sources overwrite earlier ones key by key: defaults first, then customClientInfo,
        // then the current user info. For example, a custom "channel" entry replaces the channel
        // name from AppInfoUtils, and a user info "channel" key would replace both.
        val clientInfo = getDefaultClientInfo()
        customClientInfo?.forEach {
            clientInfo.putOpt(it.key, it.value)
        }
        // When there is no current user info, the result holds only the default and custom
        // entries.
        val userInfo = BaseApplication.getInstance().currentUserInfo
        if (userInfo != null) {
            val keys = userInfo.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                clientInfo.putOpt(key, userInfo[key])
            }
        }
        return clientInfo.toString()
    }

    /**
     * 获取定位信息
     */
    @JavascriptInterface
    fun getLocation(): String {
        MLogger.d(TAG, "getLocation ")
        // One JSON payload is reused for every event of this call, so the failure event carries
        // both the "s" source value and the added "ec" entry.
        val daDian = JSONObject()
        daDian.putOpt("s", Constans.ACTION_PARAMS_LOCATION_S_H5_SYNC)
        EventBus.getDefault().post(DaDianEvent(Constans.ACTION_ID_LOCATION_START, daDian.toString()))
        // The cached location string is read synchronously; no new location request is made here.
        val result = LocationManager.locationJsonStr
        // An empty JSON object string counts as no location: the page still receives "{}" while a
        // failure event with ec -1 is posted.
        if ("{}" == result) {
            daDian.putOpt("ec", -1)
            EventBus.getDefault().post(DaDianEvent(Constans.ACTION_ID_LOCATION_FAILED, daDian.toString()))
        } else {
            EventBus.getDefault().post(DaDianEvent(Constans.ACTION_ID_LOCATION_SUCCESS, daDian.toString()))
        }
        return result
    }

    /**
     * 异步获取定位信息
     */
    @JavascriptInterface
    fun getLocationAsync(data: String): String {
        MLogger.d(TAG, "getLocationAsync data===$data")
        val daDian = JSONObject()
        daDian.putOpt("s", Constans.ACTION_PARAMS_LOCATION_S_H5_ASYNC)
        EventBus.getDefault().post(DaDianEvent(Constans.ACTION_ID_LOCATION_START, daDian.toString()))
        // Malformed data throws JSONException here, after the start event has already been posted
        // and before any location request starts.
        val jsonData = JSONObject(data)
        val callback = jsonData.optString("callback")
        // Without a callback name no request is started, and only the cached location is returned,
        // with no success or failure event.
        if (callback.isNotEmpty()) {
            val manager = LocationManager.getInstance(Constans.ACTION_PARAMS_LOCATION_S_H5_ASYNC)
            // The listener sends the freshly stored location string back as a callback
            // WebNotifyEvent naming the page's callback; it reads locationJsonStr rather than
            // using the location argument.
            manager.setLocationListener(object : LocationManager.LocationListener {
                override fun locationChanged(location: AMapLocation, timestamp: Long) {
                    val result = LocationManager.locationJsonStr
                    val event = WebNotifyEvent(WebNotifyEvent_CallBack, null, callback, result)
                    EventBus.getDefault().post(event)
                }
            })
            manager.startLocation(BaseApplication.getInstance())
        }
        // This is the location cached before the request, so the page gets an immediate answer now
        // and a newer one later through its callback.
        return LocationManager.locationJsonStr
    }

    /**
     * 获取默认的客户端信息
     */
    private fun getDefaultClientInfo(): JSONObject {
        // A new object is built on each call, so the merging done in getClientInfo never alters
        // shared state.
        val clientInfo = JSONObject()
        clientInfo.putOpt("imei", DeviceUtils.getImei(BaseApplication.getInstance()))
        clientInfo.putOpt("dhid", DeviceUtils.getWifiDHID(BaseApplication.getInstance()))
        clientInfo.putOpt("appVersion", AppUtils.getAppVersionName())
        clientInfo.putOpt("versionCode", AppUtils.getAppVersionCode())
        clientInfo.putOpt("channel", AppInfoUtils.getChannelName())
        return clientInfo
    }

    /**
     * 关闭浏览器
     */
    @JavascriptInterface
    fun closeBrowser() {
        MLogger.d(TAG, "close===" + BaseApplication.getInstance().currentActivity?.javaClass?.canonicalName)
        val activity = BaseApplication.getInstance().currentActivity
        // The current activity is finished unless its class name matches mainActivityCls; when
        // mainActivityCls is null the names never match, so any current activity is finished.
        if (activity != null && !TextUtils.equals(activity.javaClass.name, mainActivityCls?.name)) {
            activity.finish()
        }
    }

    @JavascriptInterface
    fun openBrowser(data: String) {
        // Malformed data throws JSONException and nothing opens.
        val jsonData = JSONObject(data)
        MLogger.d(TAG, "openBrowser===$jsonData")
        val url = jsonData.optString("url")
        // navBarType defaults to 0 when the page omits it.
        val navBarType = jsonData.optInt("navBarType")
        if (url != null) {
            // Both branches launch SimpleWebViewActivity with the same extras; a URL starting with
            // http takes the first branch, and any other string takes the second, which returns
            // early when no activity is current.
            if (url.startsWith("http")) {
                MLogger.d(TAG, "openBrowser===" + BaseApplication.getInstance().currentActivity?.javaClass?.canonicalName)
                val activity = BaseApplication.getInstance().currentActivity
                if (activity != null) {
                    val intent = Intent(activity, SimpleWebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("navBarType", navBarType)
                    activity.startActivity(intent)
                }
            } else {
                (BaseApplication.getInstance().currentActivity
                        ?: return).also {
                    val intent = Intent(it, SimpleWebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("navBarType", navBarType)
                    it.startActivity(intent)
                }
            }
        }
    }

    @JavascriptInterface
    fun reloadPage(data: String) {
        MLogger.d(TAG, "reloadPage===$data")
        val msgJson = JSONObject(data)
        // A missing id becomes an empty string in the posted PageReload.
        val id = msgJson.optString("id")
        EventBus.getDefault().post(PageReload(id))
    }

    @JavascriptInterface
    fun postNativeEvent(data: String) {
        MLogger.d(TAG, "postNativeEvent===$data")
        val msgObj = JSONObject(data)
        val func: String = msgObj.optString("func")
        // A missing or non-object data field is replaced by an empty object, so every opt lookup
        // below falls back to its default ("" for strings, 0 for ints) instead of throwing.
        val dataObj: JSONObject = msgObj.optJSONObject("data") ?: JSONObject()
        // Unknown func values fall through to the empty else branch and are ignored.
        when (func) {
            "shareToWechat" -> shareToWechat(dataObj)
            "openSystemBrowser" -> {
                val currentActivity = BaseApplication.getInstance().currentActivity
                if (currentActivity != null) {
                    val openUrl = dataObj.optString("url")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(openUrl))
                    currentActivity.startActivity(intent)
                }
            }
            "openChatList" -> EventBus.getDefault().post(OpenChatList())
            "openChat" -> {
                val title = dataObj.optString("title")
                val logo = dataObj.optString("logo")
                val targetId = dataObj.optString("targetId")
                val sayHello = dataObj.optString("sayHello")
                val productDetailUrl = dataObj.optString("productDetailUrl")
                val productInfo = dataObj.optJSONObject("productInfo")
                EventBus.getDefault().post(OpenChat(title,logo,targetId, sayHello, productInfo.toString(), productDetailUrl))
            }
            "loginOut" -> EventBus.getDefault().post(LoginStatusChanged(false, dataObj.toString()))
            "loginSuccess" -> EventBus.getDefault().post(LoginStatusChanged(true, dataObj.toString()))
            "initDatas" -> {
                val msyqUrl = dataObj.optString("msyqUrl")
                val skgwUrl = dataObj.optString("skgwUrl")
                val sqjlUrl = dataObj.optString("sqjlUrl")
                val resumeId = dataObj.optString("resumeId")
                val createResumeUrl = dataObj.optString("createResumeUrl")
                val loginUrl = dataObj.optString("loginUrl")
                EventBus.getDefault().post(InitUrl(msyqUrl, skgwUrl, sqjlUrl, resumeId, createResumeUrl, loginUrl))
            }
            "login" -> {
                val callback: String = dataObj.optString("callback")
                val pageIdList = ArrayList<String>()
                // pageIds is optional here; when it is absent the login request carries an empty
                // page list.
                val jsonArray: JSONArray? = dataObj.optJSONArray("pageIds")
                MLogger.d("msg pageId", dataObj.optString("pageIds"))
                jsonArray?.apply {
                    for (i in 0 until this.length()) {
                        // Each entry must already be a JSON string; a number in the array throws
                        // ClassCastException.
                        pageIdList.add(this[i] as String)
                    }
                }
                EventBus.getDefault().post(LoginRequest(LoginRequest.TYPE_WEB_LOGIN, WebLoginRequest(callback, pageIdList)))
            }
            "autoDeliver" -> {
                EventBus.getDefault().post(AutoDeliver())
            }
            "onUnreadMsg" -> {
                // A missing count posts 0 unread messages.
                val unreadCount = dataObj.optInt("count")
                EventBus.getDefault().post(UnreadMsg(unreadCount))
            }
            else -> {
            }
        }
    }

    /**
     * 其它web通道
     */
    @JavascriptInterface
    fun postWebEvent(data: String) {
        MLogger.d(TAG, "postWebEvent===$data")
        val msgObj = JSONObject(data)
        val eventType = msgObj.optString("eventType")
        val callback: String = msgObj.optString("callback")
        // optString turns a nested object into its JSON text, so data given as {"a":1} reaches
        // receivers as the string {"a":1}.
        val eventData: String = msgObj.optString("data")
        var event: WebNotifyEvent? = null
        // Only the broadcast and target types produce an event; any other eventType leaves event
        // null, and nothing is posted.
        when (eventType) {
            // Broadcast events carry a null page list.
            WebNotifyEvent_Broadcast -> event = WebNotifyEvent(WebNotifyEvent_Broadcast, null, callback, eventData)
            WebNotifyEvent_Target -> {
                val pageIdList = ArrayList<String>()
                // Unlike the login path, target events require pageIds: getJSONArray throws
                // JSONException when the field is missing or is not an array, and non-string
                // entries throw ClassCastException.
                val jsonArray: JSONArray = msgObj.getJSONArray("pageIds")
                for (i in 0 until jsonArray.length()) {
                    pageIdList.add(jsonArray[i] as String)
                }
                event = WebNotifyEvent(WebNotifyEvent_Target, pageIdList, callback, eventData)
            }
        }
        if (event != null) {
            EventBus.getDefault().post(event)
        }
    }

    @JavascriptInterface
    fun getWebviewId(): String {
        // Returns the pageId given to the constructor, wrapped in a JSON object under the key id.
        val id = JSONObject()
        id.putOpt("id", pageId)
        return id.toString()
    }

    /**
     * 前往主页面
     */
    @JavascriptInterface
    fun goHome() {
        val activity = BaseApplication.getInstance().currentActivity
        // Nothing happens when there is no current activity or mainActivityCls has not been set;
        // otherwise mainActivityCls is started from the current activity.
        if (activity != null && mainActivityCls != null) {
            val i = Intent(activity, mainActivityCls!!)
            activity.startActivity(i)
        }
    }

    /**
     * 打开chrome的webview调试
     */
    @JavascriptInterface
    fun openChromeDebug() {
        // Only persists the preference flag; this method does not itself change any WebView
        // setting.
        SPUtils.putSharedPreferences("open_chrome_debug", true)
    }

    /**
     * 获取安全数据
     */
    @JavascriptInterface
    fun getSecureData(key: String?): String {
        // The value from getEncryptData is returned only when the key is non-empty, the container
        // is still referenced, it is a BaseWebFragment, and its showsItsOwnOrigin returns true. A
        // cleared SoftReference, another container type or a false answer all yield an empty
        // string.
        return if (!TextUtils.isEmpty(key) && (wvContainer.get() as? BaseWebFragment)?.showsItsOwnOrigin() == true) {
            BaseApplication.getInstance().getEncryptData(key!!)
        } else ""
    }

    /**
     * 分享到微信平台
     *
     * @param obj 分享信息
     */
    private fun shareToWechat(obj: JSONObject) {
        MLogger.d(TAG, "shareToWechat===$obj")

        // shareType picks which event is built. targetScene and miniProgramType default to 0 when
        // absent, and any exception while filling an event is logged rather than reaching the
        // page.
        when (obj.optString("shareType")) {
            "miniProgramPage" -> {
                try {
                    var event = WxShareMiniProgramEvent()
                    event.description = obj.optString("description")
                    event.title = obj.optString("title")
                    event.picUrl = obj.optString("picUrl")
                    event.webPageUrl = obj.optString("webPageUrl")
                    event.targetScene = obj.optInt("targetScene")
                    event.miniId = obj.optString("miniId")
                    event.path = obj.optString("path")
                    event.miniProgramType = obj.optInt("miniProgramType")
                    if (event.description == null || event.title == null || event.picUrl == null || event.webPageUrl == null || event.miniId == null || event.path == null) {
                        MLogger.d(TAG, "shareToWeChat miniProgramPage not complete args")
                    } else {
                        EventBus.getDefault().post(event)
                    }
                } catch (e: Exception) {
                    MLogger.d(TAG, "shareToWeChat miniProgramPage error : " + e.message)
                }
            }
            "urlPage" -> {
                try {
                    var event = WxShareUrlPageEvent()
                    event.url = obj.optString("url")
                    event.picUrl = obj.optString("picUrl")
                    event.description = obj.optString("description")
                    event.title = obj.optString("title")
                    event.targetScene = obj.optInt("targetScene")
                    if (event.url == null || event.picUrl == null || event.title == null || event.description == null) {
                        MLogger.d(TAG, "shareToWeChat urlPage not complete args")
                    } else {
                        EventBus.getDefault().post(event)
                    }
                } catch (e: Exception) {
                    MLogger.d(TAG, "shareToWeChat urlPage error : " + e.message)
                }

            }
            else -> {
                MLogger.d(TAG, "shareToWeChat error : unknow type ")
            }
        }
    }

    /**
     * These type strings must match the eventType values pages send to postWebEvent, since
     * postWebEvent compares against them and passes them to WebNotifyEvent.
     */
    companion object {
        val WebNotifyEvent_Broadcast = "broadcast"
        val WebNotifyEvent_Target = "target"
        val WebNotifyEvent_CallBack = "callback"
        val Webview_Evaluate_Method = "_nb_wifi_handle_msg"

        /**
         * Static configuration shared by every instance; entries here override default client info
         * fields of the same name and are themselves overridden by user info.
         */
        public var customClientInfo: Map<String, String>? = null
        /**
         * Used both as the activity class closeBrowser refuses to finish and as the activity
         * goHome starts.
         */
        public var mainActivityCls: Class<*>? = null

        const val TAG = "ZPJsInterface"
    }
}
