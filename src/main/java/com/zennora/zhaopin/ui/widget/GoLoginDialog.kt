/*
 * Prompts the user to log in: confirm closes the dialog and opens the login URL stored in shared
 * preferences in SimpleWebViewActivity. The secondary constructors also save an isDeepLink flag in
 * shared preferences, false by default. The primary constructor does not write that flag.
 */
package com.zennora.zhaopin.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.eltetor.base.utils.SPUtils
import com.eltetor.base.webview.SimpleWebViewActivity
import com.zennora.zhaopin.R
import com.zennora.zhaopin.utils.ConstUtil

open class GoLoginDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    var mLoginUrl: String? = ""

    init {
        init()
    }

    /**
     * The primary constructor, and so init(), runs before this body, so the flag is written after
     * the view is built.
     */
    constructor(context: Context) : this(context, R.style.common_dialog){
        SPUtils.putSharedPreferences("isDeepLink", false)
    }

    constructor(context: Context, isDeepLink: Boolean) : this(context, R.style.common_dialog){
        SPUtils.putSharedPreferences("isDeepLink", isDeepLink)
    }

    fun init() {
        val root = LayoutInflater.from(context).inflate(R.layout.go_login_dialog, null)
        setCanceledOnTouchOutside(true)
        setContentView(root)
        root.findViewById<View>(R.id.confirm)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@GoLoginDialog.dismiss()
                mLoginUrl = SPUtils.getSharedPreferences(ConstUtil.URL_LOGIN,"") as String
                mLoginUrl?.let { SimpleWebViewActivity.openPage(context, it) }
            }
        })
    }
}
