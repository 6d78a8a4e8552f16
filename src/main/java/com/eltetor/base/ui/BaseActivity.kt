/*
 * Base activity that sets up the status bar in onCreate and implements ILoading with one modal
 * loading dialog, which onDestroy hides before passing the activity to the application's reference
 * watcher. showLoading builds or rebuilds the dialog, while isShowing and dismissLoading only
 * query or hide the current one.
 */
package com.eltetor.base.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import com.eltetor.base.BaseApplication
import com.eltetor.base.utils.StatusBarUtil
import com.eltetor.base.views.MultipleStatusView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

open class BaseActivity : AppCompatActivity(), ILoading {

    private var tipDialog: QMUITipDialog? = null
    private var mLayoutStatusView: MultipleStatusView? = null
    /**
     * Read only once, in onCreate, so changing it later leaves the status bar as it is.
     */
    open var isTransparent = true

    //Activity需要实现ILoading接口,显示通用Loading 框

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
    }

    private fun setStatusBar() {
        if (isTransparent) {
            QMUIStatusBarHelper.translucent(this)
        } else {
            val color = if (Build.VERSION.SDK_INT >= 23) {
                Color.parseColor("#FFFFFF")
            } else
                1073741824
            StatusBarUtil.setColor(this, color, 0)
        }
        // Light status-bar mode is requested in both branches, after the translucency or color has
        // been set.
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    //初始化监听器
    private fun initListener() {
        mLayoutStatusView?.setOnClickListener(mRetryClickListener)
    }

    fun onReloadData() {

    }

    //重试按钮点击监听器
    open val mRetryClickListener = View.OnClickListener { onReloadData() }

    override fun isShowing(): Boolean {
        // False when no dialog has been built yet.
        return tipDialog?.isShowing ?: false
    }

    override fun showLoading(tips: String) {
        // The first call builds the dialog. Any later call takes the else branch, which drops the
        // old dialog and recurses once with tipDialog null, so every call ends by showing a fresh
        // dialog with the given tips.
        if (tipDialog == null) {
            tipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tips)
                .create()
            // setCancelable(false) below turns off the default cancel, so this listener is what
            // lets BACK close the dialog. It returns false, which leaves the key event unconsumed.
            tipDialog!!.setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                false
            }
            tipDialog!!.setCancelable(false)
        } else {
            // The dialog has no text setter: a new one is built with the new text.
            tipDialog?.dismiss()
            tipDialog = null
            showLoading(tips)
            return
        }
        if (!tipDialog!!.isShowing) {
            tipDialog?.show()
        }
    }

    override fun dismissLoading() {
        // Only hides the dialog and keeps the object, so isShowing turns false and the next
        // showLoading rebuilds it.
        tipDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides any open dialog so it is not left on the destroyed activity. The watcher, if
        // BaseApplication returns one, then watches this instance.
        dismissLoading()
        BaseApplication.getRefWatcher(this)?.watch(this)
    }

}
