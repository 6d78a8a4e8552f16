/*
 * Frame layout that inflates base_layout_webview_container, exposes its NWebView and loads URLs
 * into it with optional extra headers.
 */
package com.eltetor.base.webview

import android.content.Context
import android.util.AttributeSet
import com.eltetor.base.R
import com.eltetor.base.ui.NFrameLayout

class MainWebViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NFrameLayout(context, attrs, defStyleAttr) {


    /**
     * Looked up once on first access and cached; null if the layout lacks main_webview.
     */
    val mWebView: NWebView? by lazy {
        findViewById<NWebView>(R.id.main_webview)
    }

    /**
     * 设置布局
     */
    override var layoutResId: Int = 0
        get() = R.layout.base_layout_webview_container

    override fun initViews() {

    }

    fun loadUrl(url: String, extraHeaders: Map<String, String>? = null) {
        // Null headers become an empty map; a missing view makes the call a no-op.
        findViewById<NWebView>(R.id.main_webview)?.loadUrl(url, extraHeaders ?: emptyMap())
    }

}
