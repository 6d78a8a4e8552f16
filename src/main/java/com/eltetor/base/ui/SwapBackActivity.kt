/*
 * Activity base that adds swipe-to-close through a SwipeBackActivityHelper, which is created in
 * onCreate, finished in onPostCreate and then used by the other members. getSwipeBackLayout,
 * setSwipeBackEnable and scrollToFinishActivity throw if called before onCreate, since mHelper is
 * still null then.
 */
package com.eltetor.base.ui

import android.os.Bundle
import android.view.View
import me.imid.swipebacklayout.lib.SwipeBackLayout
import me.imid.swipebacklayout.lib.Utils
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper

//可以右划关闭当前Activity 的基类
abstract class SwapBackActivity : BaseActivity() {

    private var mHelper: SwipeBackActivityHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHelper = SwipeBackActivityHelper(this)
        mHelper!!.onActivityCreate()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mHelper!!.onPostCreate()
    }

    override fun <T : View> findViewById(id: Int): T {
        // When the activity's own lookup returns null and the helper exists, the lookup falls back
        // to the helper.
        var v = super.findViewById<View>(id)
        if (v == null && mHelper != null) {
            v = mHelper!!.findViewById(id)
        }
        return v as T
    }

    open fun getSwipeBackLayout(): SwipeBackLayout {
        return mHelper!!.getSwipeBackLayout()
    }

    open fun setSwipeBackEnable(enable: Boolean) {
        getSwipeBackLayout().setEnableGesture(enable)
    }

    /**
     * Scroll out contentView and finish the activity
     */
    open fun scrollToFinishActivity() {
        // The window is made translucent first, and then the layout scrolls the content out and
        // finishes the activity.
        Utils.convertActivityToTranslucent(this)
        getSwipeBackLayout().scrollToFinishActivity()
    }
}
