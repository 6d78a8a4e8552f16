/*
 * Shows a web page inside a fragment and ties it to app-wide events. onViewCreated finds the
 * NWebView, removes three named JavaScript interfaces and registers ZPJsInterface under a
 * per-fragment pageId. It then loads the URL and installs clients that drive a loading stub and a
 * lazily inflated error stub, forwarding titles and finished pages to the public
 * barWebChromeClient and barWebClient hooks. EventBus subscribers, registered in onCreate and
 * unregistered in onDestroy, match events against pageId to reload the page, run JavaScript
 * callbacks, return login data or start share requests. Cookies are flushed after view creation,
 * after each finished page and on pause.
 */
package com.eltetor.base.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.eltetor.base.BaseApplication
import com.eltetor.base.R
import com.eltetor.base.log.MLogger
import com.eltetor.base.showToast
import com.eltetor.base.ui.BaseFragment
import com.eltetor.base.utils.DeviceUtils
import com.eltetor.base.webview.event.WebPageEvent
import com.eltetor.base.wxapi.WechatEntry
import com.zennora.zhaopin.ShareFactory
import java.lang.ref.SoftReference
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseWebFragment : BaseFragment() {
    /**
     * Bundle key for pageUrl: onSaveInstanceState writes it, and onViewCreated reads it back only
     * while pageUrl is still empty.
     */
    private val PAGE_URL = "CUR_PAGE_URL"
    /**
     * Set by newInstance in the field only, not in arguments, so after the fragment is recreated
     * it comes back only from the saved Bundle.
     */
    private var pageUrl: String? = null
    private var loadErr = false // 网页加载错误
    var barWebView : NWebView? = null
    /**
     * Optional hooks: onReceivedTitle and onPageFinished are forwarded to them after this
     * fragment's own handling, and nothing is forwarded while they are null.
     */
    var barWebChromeClient : WebChromeClient? = null
    var barWebClient : WebViewClient? = null
    /**
     * Null until the first error in the current view; showErrorView inflates the stub once and
     * later only toggles visibility.
     */
    private var errorContainer: View? = null
    /**
     * Last URL reported by onPageStarted, compared with openedUrl in showsItsOwnOrigin.
     */
    @Volatile private var startedUrl: String? = null
    /**
     * URL last passed to loadPage; navigation inside the page moves startedUrl but leaves this
     * unchanged.
     */
    private var openedUrl: String? = null
    /**
     * Random UUID plus the current millis, made once per fragment instance; events name it to
     * address just this page.
     */
    private lateinit var pageId: String

    companion object {
        fun newInstance(url: String): BaseWebFragment {
            return BaseWebFragment().apply {
                arguments = Bundle()
                pageUrl = url
            }
        }

        var TAG = "BaseWebFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration outlives the view, so the handlers reach the web view through view?. and do
        // nothing while no view exists.
        EventBus.getDefault().register(this)
        // 用于JS回调通知，指定该Fragment
        pageId = UUID.randomUUID().toString() + System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_actionbar_webview_container, null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        barWebView = requireView().findViewById(R.id.mainWebView)
        // A new view has its own error stub; the old view's error container is gone with it.
        errorContainer = null

        // These three names are removed before the app's own bridge is added, so pages don't see
        // them.
        requireView().findViewById<NWebView>(R.id.mainWebView)!!.removeJavascriptInterface("searchBoxJavaBridge_")
        requireView().findViewById<NWebView>(R.id.mainWebView)!!.removeJavascriptInterface("accessibility")
        requireView().findViewById<NWebView>(R.id.mainWebView)!!.removeJavascriptInterface("accessibilityTraversal")

        // Transparent, so the layout behind shows until the page paints.
        requireView().findViewById<NWebView>(R.id.mainWebView)!!.setBackgroundColor(0x00000000);
        // The bridge holds the fragment only through a SoftReference, together with pageId, so JS
        // calls can name this page in the events they raise.
        requireView().findViewById<NWebView>(R.id.mainWebView)!!.addJavascriptInterface(ZPJsInterface(SoftReference(this), pageId), "wifi_native_call")

        // Appends the app tag to the default agent so pages can detect it; each new view has fresh
        // settings, so the tag is added once per view.
        requireView().findViewById<NWebView>(R.id.mainWebView)!!.settings.userAgentString = requireView().findViewById<NWebView>(R.id.mainWebView)!!.settings.userAgentString + " WifiCity/1.0.0"
        // Only falls back to saved state when newInstance set nothing, as after recreation.
        if (TextUtils.isEmpty(pageUrl)) {
            if (!TextUtils.isEmpty(savedInstanceState?.getString(PAGE_URL, ""))) {
                pageUrl = savedInstanceState?.getString(PAGE_URL, "")
            }
        }
        // Below API 21, cookies are synced through CookieSyncManager; from 21, CookieManager.flush
        // writes them to storage.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            val cookieSyncManager = CookieSyncManager.getInstance()
            cookieSyncManager.sync()
        } else {
            val cookieManager = CookieManager.getInstance()
            cookieManager.flush()
        }
        MLogger.d("onCreateView", "onViewCreated $pageUrl")
        if (pageUrl != null) {
            // loadPage also records openedUrl for showsItsOwnOrigin.
            loadPage(pageUrl!!)
        }

        requireView().findViewById<NWebView>(R.id.mainWebView)!!.customWebChromeClient = (object : WebChromeClient() {
            // Progress is ignored; the loading stub alone covers the wait.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
            }
            override fun onReceivedTitle(view: WebView?, title: String) {
                super.onReceivedTitle(view, title)
                barWebChromeClient?.onReceivedTitle(view, title)
            }
        })
        requireView().findViewById<NWebView>(R.id.mainWebView)!!.customWebClient = (object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Every page start resets the error flag and shows the loading view.
                startedUrl = url
                loadErr = false
                val loadingView = requireView().findViewById<View>(R.id.vs_wb_loading)
                loadingView?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                val loadingView = requireView().findViewById<View>(R.id.vs_wb_loading)
                loadingView?.visibility = View.GONE

                if (android.os.Build.VERSION.SDK_INT < 21) {
                    val cookieSyncManager = CookieSyncManager.getInstance()
                    cookieSyncManager.sync()
                } else {
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.flush()
                }
                // Hook runs after cookies are flushed, so it sees stored cookies.
                barWebClient?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                showErrorView()
                loadErr = true
            }
        })
    }

    private fun showErrorView() {
        // view is null after onDestroyView; an error arriving then is dropped.
        if (null == view) return
        if (errorContainer == null) {
            val stub: ViewStub? = requireView().findViewById(R.id.vs_wb_error)
            errorContainer = stub?.inflate()
            requireView().findViewById<TextView>(R.id.error_retry_view)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Retry hides the error and reloads; onPageStarted then clears loadErr.
                    hideErrorView()
                    requireView().findViewById<NWebView>(R.id.mainWebView)!!.reload()
                }
            })
            requireView().findViewById<TextView>(R.id.error_close_view)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Close finishes the whole host activity, not just this fragment.
                    activity?.finish()
                }
            })
        }
        errorContainer?.visibility = View.VISIBLE
    }

    private fun hideErrorView() {
        errorContainer?.visibility = View.GONE
    }

    /** Whether the page now shown is of the origin this page was opened with. */
    fun showsItsOwnOrigin(): Boolean {
        val shown = Uri.parse(startedUrl ?: return false)
        val own = Uri.parse(openedUrl ?: return false)
        return TextUtils.equals(shown.scheme, own.scheme) && TextUtils.equals(shown.encodedAuthority, own.encodedAuthority)
    }

    fun loadPage(pageUrl: String) {
        // requireView throws if called before the view exists or after it is gone.
        openedUrl = pageUrl
        requireView().findViewById<NWebView>(R.id.mainWebView)!!.loadUrl(pageUrl)
    }

    /**
     * 响应某个页面的web刷新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun reloadPage(event: WebPageEvent.PageReload) {
        // Needs a non-null id matching pageId and a page already loaded; otherwise the event is
        // ignored.
        if (event.id != null && view?.findViewById<NWebView>(R.id.mainWebView)?.url != null && TextUtils.equals(event.id, pageId)) {
            view?.findViewById<NWebView>(R.id.mainWebView)?.reload()
        }
    }

    /**
     * 向Web广播消息，或某个Web页面回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun onWebNotifyEvent(event: WebPageEvent.WebNotifyEvent) {
        when (event.type) {
            // 广播消息
            ZPJsInterface.WebNotifyEvent_Broadcast -> {
                // Runs in every fragment with a view. Example: cbName f, cbParams x gives
                // window.f("x"); cbParams goes inside double quotes as is.
                view?.findViewById<NWebView>(R.id.mainWebView)?.evaluateJavascript("javascript:window." + event.cbName + "(\"" + event.cbParams + "\")") { }
            }
            // 回调
            ZPJsInterface.WebNotifyEvent_CallBack -> {
                // Callback is looked up by cbName in _nb_wifi_callbacks; single quotes in cbParams
                // are escaped, so it's becomes it\'s inside the single-quoted argument.
                view?.findViewById<NWebView>(R.id.mainWebView)?.evaluateJavascript("javascript:window._nb_wifi_callbacks[\"" + event.cbName + "\"]('" + event.cbParams.replace("'", "\\'") + "')") { }
            }
            // 定点通知
            ZPJsInterface.WebNotifyEvent_Target -> {
                // Only pages listed in pageIds run the call.
                if (event.pageIds != null && event.pageIds!!.contains(pageId)) {
                    view?.findViewById<NWebView>(R.id.mainWebView)?.evaluateJavascript("javascript:window." + event.cbName + "(\"" + event.cbParams + "\")") { }
                }
            }
        }
    }

    /**
     * 登录结果，回报登录结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun loginResult(result: WebPageEvent.WebLoginResult) {
        // Requires a successful login and this pageId in the request; a null requestData gives an
        // empty list and the event is ignored.
        if (result.isLogin && result.requestData?.pageIds.orEmpty().contains(pageId)) {
            val loginJsonRetStr = loginResult // 将用户信息返回给JS回调
            // User JSON is inserted unquoted as an object literal; with no user, the string is
            // empty and the callback gets no argument.
            view?.findViewById<NWebView>(R.id.mainWebView)?.evaluateJavascript("javascript:window." + result.requestData?.callBack + "(" + loginJsonRetStr + ")") { }
        }
    }

    private val loginResult: String
        get() {
            // Adds imei to the current user object before serialising; returns an empty string
            // when no user exists.
            val userInfo = BaseApplication.getInstance().currentUserInfo
            if (userInfo != null) {
                userInfo.putOpt("imei", DeviceUtils.getImei(BaseApplication.getInstance()))
                return userInfo.toString()
            }
            return ""
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Empty URLs are not saved, so restore finds nothing and keeps pageUrl null.
        if (!TextUtils.isEmpty(pageUrl)) {
            outState.putString(PAGE_URL, pageUrl)
        }
    }

    override fun onPause() {
        super.onPause()
        // Flushing on pause keeps cookies stored if the process is killed in the background.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            val cookieSyncManager = CookieSyncManager.getInstance()
            cookieSyncManager.sync()
        } else {
            val cookieManager = CookieManager.getInstance()
            cookieManager.flush()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registration in onCreate; events after this reach nothing.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun onEventWxShareUrlPageEvent(event: WebPageEvent.WxShareUrlPageEvent) {
        // Every open page hears the share events; only the page on screen shares, so one request goes out.
        if (!isResumed || isHidden) return
        // A null app id means config lookup failed, and the share is skipped.
        val appId = getWxAppId(activity)
        if (appId != null){
            val model = WechatEntry.UrlWithImageEntry()
            model.targetScene = event.targetScene
            model.description = event.description
            model.title = event.title
            model.url = event.url
            model.picUrl = event.picUrl
            ShareFactory.getInstance().createWXShare(activity as Activity).shareWebPage(event.url, event.picUrl, event.title, event.description)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun onEventWxShareMiniProgramEvent(event: WebPageEvent.WxShareMiniProgramEvent) {
        // Same guard as the page share: only the resumed, visible fragment shares.
        if (!isResumed || isHidden) return
        val appId = getWxAppId(activity)
        if (appId != null){
            val model = WechatEntry.MiniProgramEntry()
            model.targetScene = event.targetScene
            model.description = event.description
            model.picUrl = event.picUrl
            model.title = event.title
            model.webPageUrl = event.webPageUrl
            model.miniId = event.miniId
            model.path = event.path
            model.miniProgramType = event.miniProgramType

            // The share factory receives the filled model.
            ShareFactory.getInstance().createWXShare(activity as Activity).shareMiniProgram(model)
        }
    }

    /**
     * Reflectively loads <packageName>.config.AppConfig and reads WX_APP_ID; each of the four
     * caught exceptions logs, shows a toast and leaves the result null.
     */
    private fun getWxAppId(activity: Activity?): String? {
        var appId: String? = null
        if (activity != null) {
            try {
                val clazz = Class.forName(activity.packageName + ".config.AppConfig")
                val field = clazz.getField("WX_APP_ID")
                appId = field.get(String) as String
            } catch (e: ClassNotFoundException) {
                MLogger.d(TAG, "error : ${e.message}")
                showToast("数据异常")
            } catch (e: NoSuchFieldException) {
                MLogger.d(TAG, "error : ${e.message}")
                showToast("数据异常")
            } catch (e: IllegalArgumentException) {
                MLogger.d(TAG, "error : ${e.message}")
                showToast("数据异常")
            } catch (e: IllegalAccessException) {
                MLogger.d(TAG, "error : ${e.message}")
                showToast("数据异常")
            }
        }
        return appId
    }
}
