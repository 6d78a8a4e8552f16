/*
 * Binds a toolbar layout's child views and drives them from page events. The constructor looks up
 * each child once. init() then wires the back and close buttons to whatever listener is stored
 * when the click happens, so setToolBarEventListener may be called before or after init(). Views
 * missing from the layout stay null and are skipped by every update.
 */
package com.eltetor.base.webview.bar

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.eltetor.base.R

class ToolBarHolder(var view: View) : BaseBarHolder {

    var tvTitleName: TextView? = null
    var vDivLine: View? = null
    var ivBack: ImageView? = null
    var ivClose: ImageView? = null
    var webToolbar: View? = null
    var viewToolBarShadow: View? = null
    var eventListener: ToolBarEventListener? = null

    init {
        tvTitleName = view.findViewById(R.id.tv_titleName)
        vDivLine = view.findViewById(R.id.v_divLine)
        ivBack = view.findViewById(R.id.iv_back)
        ivClose = view.findViewById(R.id.iv_close)
        viewToolBarShadow = view.findViewById(R.id.web_toolbar_shadow)
        webToolbar = view.findViewById(R.id.web_toolbar)
    }

    override fun init() {
        ivBack?.setOnClickListener {
            eventListener?.onBackPressed()
        }
        ivClose?.setOnClickListener {
            eventListener?.closeCurrentActivity()
        }
    }

    override fun setToolBarEventListener(eventListener: ToolBarEventListener) {
        this.eventListener = eventListener
    }

    override fun updateBackgroundColor(titleAlpha: Float) {
        // titleAlpha is expected in 0..1 and is scaled to the drawable's 0..255 range; 0.5 gives
        // 127 because toInt truncates 127.5.
        webToolbar?.background?.alpha = (255 * titleAlpha).toInt()
        viewToolBarShadow?.background?.alpha = (255 * titleAlpha).toInt()
        tvTitleName?.alpha = titleAlpha
        vDivLine?.alpha = titleAlpha
    }


    override fun updateTitle(title: String?) {
        // A null title keeps whatever text is already shown.
        if (title != null) {
            tvTitleName?.text = title
        }
    }

    override fun updatePageDeleteState(isShow: Boolean) {
        if (isShow) {
            ivClose?.visibility = View.VISIBLE
        } else {
            ivClose?.visibility = View.GONE
        }
    }
}
