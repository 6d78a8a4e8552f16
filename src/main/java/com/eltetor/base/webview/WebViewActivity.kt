/*
 * Shows the page from the "url" extra in a WebView under a toolbar whose title follows the page
 * title. The back button and system back step through web history and finish the activity once
 * none is left. A close button finishes at once and is shown only while history exists. Its
 * visibility is refreshed after each page finishes and after each back step.
 */
package com.eltetor.base.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.eltetor.base.R
import com.eltetor.base.ui.SwapBackActivity
import com.eltetor.base.webview.config.DefaultWebChromeClient
import com.eltetor.base.webview.config.DefaultWebViewClient
import android.support.v7.widget.Toolbar
import android.widget.TextView

/**
 * 公共的WebView页面
 */
class WebViewActivity : SwapBackActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this; with a null context the
         * intent is built but nothing starts.
         */
        fun startWebViewActivity(context: Context?, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        }
    }

    override var isTransparent: Boolean = false

    /**
     * These lazy lookups resolve on first access, so none may be read before setContentView in
     * onCreate.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mainWebView by lazy { findViewById<WebView>(R.id.mainWebView) }
    private val mainWebTitle by lazy { findViewById<TextView>(R.id.mainWebTitle) }
    private val mainWebBack by lazy { findViewById<View>(R.id.mainWebBack) }
    private val mainWebClose by lazy { findViewById<View>(R.id.mainWebClose) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout
        setContentView(R.layout.base_activity_web_view)

        // Toolbar
        setSupportActionBar(toolbar)

        // init
        val url = intent?.getStringExtra("url")
        // Clients and listeners are installed before loadUrl so the first page's title and finish
        // callbacks are handled.
        initWebView()
        initClickListener()
        url?.let { mainWebView?.loadUrl(it) }
    }

    private fun initWebView() {
        // The page title replaces the text in mainWebTitle.
        mainWebView?.webChromeClient = object : DefaultWebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                mainWebTitle?.text = title
            }
        }

        mainWebView?.webViewClient = object : DefaultWebViewClient() {
            // Example: after loading page A and then page B, canGoBack is true and close is shown;
            // on page A alone it is hidden.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mainWebView?.let {
                    mainWebClose?.apply {
                        if (it.canGoBack()) {
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun initClickListener() {
        // 返回
        mainWebBack?.setOnClickListener {
            backClickEvent()
        }
        // 关闭
        mainWebClose?.setOnClickListener {
            finish()
        }
    }

    /**
     * Back never reaches the default handling; every exit goes through backClickEvent.
     */
    override fun onBackPressed() {
        backClickEvent()
    }

    private fun backClickEvent() {
        mainWebView?.apply {
            if (canGoBack()) {
                goBack()
                // Inside apply, canGoBack refers to the WebView, so close is hidden once the step
                // leaves no further history; onPageFinished checks again after the page loads.
                mainWebClose?.apply {
                    if (canGoBack()) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            } else {
                // With no history left, back leaves the activity.
                finish()
            }
        }
    }


}
