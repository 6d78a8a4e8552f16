/*
 * Base fragment that forwards its ILoading calls to the host activity and runs lazyLoad once, only
 * when the view exists and the fragment is visible to the user. Both onViewCreated and
 * setUserVisibleHint(true) try the load, so whichever of the two comes last triggers it.
 */
package com.eltetor.base.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.eltetor.base.utils.KeyboardUtils
import com.eltetor.base.views.MultipleStatusView

abstract class BaseFragment : Fragment(), ILoading {

    private var isViewPrepare = false //View是否初始化完毕
    /**
     * Never reset, so a recreated view does not load again through this path. The retry listener
     * calls lazyLoad directly, bypassing this flag.
     */
    private var hasLoadData = false //数据是否加载完毕

    override fun showLoading(tips: String) {
        val activity = activity
        // A host that does not implement ILoading makes these calls do nothing, and isShowing
        // reports false.
        if (activity is ILoading)
            activity.showLoading(tips)
    }

    override fun dismissLoading() {
        val activity = activity
        if (activity is ILoading)
            activity.dismissLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        initView()
        //可见的时候才地洞懒加载
        lazyLoadDataIfPrepared()
        // 通过给各个状态布局设置父布局点击事件来重试
        mLayoutStatusView?.setOnClickListener(mRetryClickListener)

    }


    open fun initView() {

    }


    /**
     * 重试按钮点击监听器
     */
    open val mRetryClickListener = View.OnClickListener { lazyLoad() }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    private fun lazyLoadDataIfPrepared() {
        // userVisibleHint stays true for a fragment outside a pager, so it loads straight from
        // onViewCreated. A pager page created off screen waits for setUserVisibleHint(true).
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    open fun lazyLoad() {
        //每个Fragment实现懒加载事件
    }

    protected var mLayoutStatusView: MultipleStatusView? = null


    override fun isShowing(): Boolean {
        val activity = activity
        if (activity is ILoading) {
            return activity.isShowing()
        }
        return false
    }

    /** The fragment's view; throws while it has none. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    protected fun hideKeyboard() {
        KeyboardUtils.hideSoftInput(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }
}
