/*
 * Shows a web page under a toolbar whose behaviour comes from a bar holder that BarFactory builds
 * for a toolbar type. onViewCreated assigns the chrome and page clients, which push received
 * titles and back-history state to the holder. initBar creates the holder later, so a title
 * arriving earlier is kept in title and applied then. Toolbar back presses walk WebView history
 * before handing back to the activity, and in floating mode scrolling fades the bar background in.
 */
package com.eltetor.base.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.eltetor.base.R
import com.eltetor.base.log.MLogger
import com.eltetor.base.webview.bar.BarFactory
import com.eltetor.base.webview.bar.BaseBarHolder
import com.eltetor.base.webview.bar.ToolBarEventListener

/**
 * 包含toolbar的WebView的展示Fragment
 */
class BarWebFragment : BaseWebFragment() {

    /**
     * Last accepted page title, kept even while barHolder is null so initBar can apply it.
     */
    var title: String? = null
    var barHolder: BaseBarHolder? = null


    inner class ToolBarEventListenerImpl : ToolBarEventListener {
        /**
         * Steps back through WebView history first; the activity handles back only when no history
         * is left.
         */
        override fun onBackPressed() {
            MLogger.d(TAG, "webView can goBack ${webViewCanGoBack()}")
            if (webViewCanGoBack()) {
                webViewGoBack()
            } else {
                activity?.onBackPressed()
            }
        }

        /**
         * Ignores WebView history and goes straight to the activity's back handling.
         */
        override fun closeCurrentActivity() {
            activity?.onBackPressed()
        }
    }

    /**
     * False when barWebView is null.
     */
    fun webViewCanGoBack(): Boolean {
        val webView = barWebView
        return webView != null && webView.canGoBack()
    }

    fun webViewGoBack() {
        barWebView?.goBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        barWebChromeClient = (object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, receivedTitle: String?) {
                super.onReceivedTitle(view, receivedTitle)
                // 标题为链接时不显示
                if (receivedTitle != null && !receivedTitle.startsWith("http://") && !receivedTitle.startsWith("https://")) {
                    // A null or URL-like title is skipped, so the previous title stays on the bar.
                    title = receivedTitle
                    updatePageTitle()
                }
            }
        })

        barWebClient = (object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (view != null) {
                    // Re-checked after every finished page, e.g. after moving from the first page
                    // to a second one canGoBack turns true.
                    if (view.canGoBack()) {
                        updatePageDeleteState(true)
                    } else {
                        updatePageDeleteState(false)
                    }
                }
            }
        })
    }

    /**
     * Needs the fragment view, since view!! is used. Type 2 floats the bar and starts scroll
     * fading, type 1 docks it in its own container, and any other type attaches it to neither
     * container but still sets the listener and calls init.
     */
    fun initBar(toolBarType: Int) {
        val toolbar = layoutInflater.inflate(R.layout.webview_toolbar, null) as LinearLayout
        barHolder = BarFactory.createBarHolder(toolBarType, toolbar)
        if (toolBarType == 2) {
            view!!.findViewById<FrameLayout>(R.id.fl_floatToolbarContainer)!!.addView(toolbar)
            view!!.findViewById<FrameLayout>(R.id.fl_floatToolbarContainer)!!.visibility = View.VISIBLE
            initScrollListener()
        } else if (toolBarType == 1) {
            view!!.findViewById<FrameLayout>(R.id.fl_toolbarContainer)!!.addView(toolbar)
            view!!.findViewById<FrameLayout>(R.id.fl_toolbarContainer)!!.visibility = View.VISIBLE
        }
        barHolder?.setToolBarEventListener(ToolBarEventListenerImpl())
        barHolder?.init()
        // Applies a title that came in before the holder existed.
        if (title != null) {
            updatePageTitle()
        }
    }


    fun updatePageTitle() {
        barHolder?.updateTitle(title)
    }

    fun updatePageDeleteState(state: Boolean) {
        barHolder?.updatePageDeleteState(state)
    }

    inner class OnVerticalScrollImp : OnVerticalScroll {
        override fun onVerticalScrollChanged(scrollY: Int, oldScrollY: Int) {
            // Fades in over the first 300 pixels, e.g. scrollY 150 gives 0.5, and 450 gives 1.5,
            // which is clamped to 1.
            var alpha: Float = (scrollY / 300F)
            if (alpha > 1) {
                alpha = 1F
            }
            barHolder?.updateBackgroundColor(alpha)
        }
    }


    private fun initScrollListener() {
        barWebView?.onVerticalScroll = OnVerticalScrollImp()
        // The background stays fully transparent until the first scroll event.
        barHolder?.updateBackgroundColor(0f)
    }
}
