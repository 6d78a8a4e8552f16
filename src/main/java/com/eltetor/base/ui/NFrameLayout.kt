/*
 * Frame layout base class in which every constructor inflates the subclass's layoutResId into
 * itself and then calls initViews, so a subclass's child views are ready as soon as construction
 * ends.
 */
package com.eltetor.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 重写FrameLayout，并且动态地加载布局
 */

abstract class NFrameLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        inflateViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateViews()
    }


    abstract var layoutResId: Int


    abstract fun initViews()

    /**
     * 将layout中的view填充进来
     */
    private fun inflateViews() {
        // layoutResId is read during construction. A value of 0 or less skips inflation, but
        // initViews still runs.
        if (layoutResId > 0) {
            View.inflate(context, layoutResId, this)
        }
        initViews()
    }

}
