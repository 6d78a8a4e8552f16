/*
 * Hosts a BaseWebFragment from one of two layouts, chosen by a "navBarType" extra, and loads the
 * "url" extra into it. When the fragment is a BarWebFragment, the back key steps through its web
 * history. While resumed, the activity listens on EventBus for web login requests. If a stored
 * login flag is set, it asks the user to confirm, then posts a ReLoginRequest that wraps the
 * original event.
 */
package com.eltetor.base.webview

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.KeyEvent
import com.eltetor.base.R
import com.eltetor.base.bean.LoginRequest
import com.eltetor.base.bean.ReLoginRequest
import com.eltetor.base.ui.BaseActivity
import com.eltetor.base.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 简单的WebViewActivity
 */
open class SimpleWebViewActivity: BaseActivity() {

    companion object {
        /**
         * Puts only the "url" extra, so navBarType reads as 0 and the layout without a bar is
         * used.
         */
        fun openPage(ctx: Context, url: String) {
            val intent = Intent(ctx, SimpleWebViewActivity::class.java)
            intent.putExtra("url", url)
            ctx.startActivity(intent)
        }
    }

    override var isTransparent: Boolean = false

    private lateinit var webFragment: BaseWebFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getIntExtra gives 0 when the extra is missing; the value is null only when the intent
        // itself is null, and then the bar layout is chosen because null is not 0.
        val navBarType: Int? = intent?.getIntExtra("navBarType", 0)
        if (navBarType == 0) {
            setContentView(R.layout.activity_simple_web_view)
        } else {
            setContentView(R.layout.activity_simple_web_view_bar)
        }

        val webFragment = supportFragmentManager.findFragmentById(R.id.webFragment)
        // Both layouts must hold a fragment with id webFragment that is a BaseWebFragment, or this
        // cast throws.
        this.webFragment = webFragment as BaseWebFragment
        // initBar runs only for a nonzero type and only when the layout supplied a BarWebFragment.
        if (navBarType != null && navBarType != 0 && webFragment is BarWebFragment) {
            webFragment.initBar(navBarType);
        }
        val url = intent?.getStringExtra("url")
        // Without a url extra nothing is loaded.
        url?.let { this.webFragment.loadPage(it) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key while the page has history; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment is BarWebFragment && (webFragment as BarWebFragment).webViewCanGoBack()) {
            (webFragment as BarWebFragment).webViewGoBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Registering only while resumed means login dialogs appear only when this screen is in
        // front; onPause undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread so the dialog can be built here; priority 1 puts this ahead of
     * default-priority subscribers in the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun loginRequest(event: LoginRequest) {
        if (TextUtils.equals(event.type, LoginRequest.TYPE_WEB_LOGIN)) {
            // The safe cast turns a missing or non-Boolean value into null, which counts as not
            // logged in.
            val haveLogin = SPUtils.getSharedPreferences("isHaveLogin", false) as? Boolean
            if (haveLogin == true){
                // The ReLoginRequest is posted only from the positive button; the negative button
                // has no listener and just dismisses.
                loginTipDialog(Runnable {
                    EventBus.getDefault().post(ReLoginRequest(event))
                })
            }
        }
    }

    private fun loginTipDialog(runnable: Runnable) {
        //使用构造器创建AlertDialog
        val dialog = AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("使用快捷登录")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                        runnable.run()
                    }
                })
                .setNegativeButton("取消", null)
                .create()

        dialog.show()
    }

}
