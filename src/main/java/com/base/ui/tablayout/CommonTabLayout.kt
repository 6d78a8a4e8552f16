package com.base.ui.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.base.ui.tablayout.entity.TabEntity

/**
 * Bottom tab bar: one tab per TabEntity, icon above title. Setting currentTab selects a tab and
 * tells the listener, as a tap does.
 */
class CommonTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnTabSelectListener {
        fun onTabSelect(position: Int)
    }

    private var tabs: List<TabEntity> = emptyList()
    private val unread = HashMap<Int, Int>()
    private var listener: OnTabSelectListener? = null

    var currentTab: Int = 0
        set(value) {
            // Out-of-range values are ignored, including any value set before setTabData. The
            // listener therefore never hears of a tab that does not exist.
            if (value !in tabs.indices) return
            field = value
            updateTabs()
            // This also fires when value equals the tab already selected, so tapping the selected
            // tab notifies again.
            listener?.onTabSelect(value)
        }

    init {
        orientation = HORIZONTAL
    }

    fun setTabData(data: List<TabEntity>) {
        tabs = data
        // Child views are rebuilt one per entity. updateTabs relies on child i being the view for
        // tabs[i].
        removeAllViews()
        data.forEachIndexed { index, _ ->
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener { currentTab = index }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // currentTab is kept across setTabData. If it is past the end of the new list, no tab
        // shows as selected.
        updateTabs()
    }

    /** Shows an unread count after a tab's title; 0 hides it. */
    fun showMsg(position: Int, count: Int) {
        if (position !in tabs.indices) return
        // Counts are kept by position and are not cleared by setTabData.
        unread[position] = count
        updateTabs()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    private fun updateTabs() {
        tabs.forEachIndexed { index, entity ->
            val tab = getChildAt(index) as TextView
            val selected = index == currentTab
            val count = unread[index] ?: 0
            tab.text = if (count > 0) "${entity.getTabTitle()} $count" else entity.getTabTitle()
            tab.setTextColor(if (selected) SELECTED_COLOR else NORMAL_COLOR)
            tab.setCompoundDrawablesWithIntrinsicBounds(0, if (selected) entity.getTabSelectedIcon() else entity.getTabUnselectedIcon(), 0, 0)
        }
    }

    companion object {
        private val SELECTED_COLOR = Color.parseColor("#FF542E")
        private val NORMAL_COLOR = Color.parseColor("#666666")
    }
}
