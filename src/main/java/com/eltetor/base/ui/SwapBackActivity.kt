package com.eltetor.base.ui

import android.os.Bundle
import android.view.View
import me.imid.swipebacklayout.lib.SwipeBackLayout

//可以右划关闭当前Activity 的基类
abstract class SwapBackActivity : BaseActivity() {

    private var mHelper: me.imid.swipebacklayout.lib.a.a_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper exists only after onCreate; every mHelper!! below throws if called earlier.
        mHelper = me.imid.swipebacklayout.lib.a.a_2(this)
        mHelper!!.a()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mHelper!!.b()
    }

    /**
     * Falls back to the helper's lookup when the normal lookup finds nothing; the cast is
     * unchecked and may yield null.
     */
    override fun <T : View> findViewById(id: Int): T {
        var v = super.findViewById<View>(id)
        if (v == null && mHelper != null) {
            v = mHelper!!.a(id)
        }
        return v as T
    }

    open fun getSwipeBackLayout(): SwipeBackLayout {
        return mHelper!!.c()
    }

    open fun setSwipeBackEnable(enable: Boolean) {
        getSwipeBackLayout().setEnableGesture(enable)
    }

    /**
     * Scroll out contentView and finish the activity
     */
    open fun scrollToFinishActivity() {
        // Called on the activity before the layout starts its scroll-out.
        me.imid.swipebacklayout.lib.b_2.a(this)
        getSwipeBackLayout().a()
    }
}
