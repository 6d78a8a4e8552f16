package com.zennora.zhaopin

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * The chat screen's root: it tells its listener of each touch before the children see it, and a
 * touch the listener takes (onTouchDown returns true) goes no further.
 */
class ConversationTopLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface TouchEventListener {
        fun onTouchDown(): Boolean
        fun onTouchUp()
    }

    private var listener: TouchEventListener? = null

    fun setTouchEventListener(listener: TouchEventListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Intercepting the down takes the whole gesture from the children. Otherwise the
            // children still get it.
            MotionEvent.ACTION_DOWN -> if (listener?.onTouchDown() == true) return true
            // An up only reaches here while a child handles the gesture, so onTouchUp may not
            // follow every down.
            MotionEvent.ACTION_UP -> listener?.onTouchUp()
        }
        return super.onInterceptTouchEvent(ev)
    }
}
