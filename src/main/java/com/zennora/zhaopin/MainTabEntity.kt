/*
 * Holds a tab's title and its selected and unselected icon resource ids, and returns them to the
 * tab layout through TabEntity.
 */
package com.zennora.zhaopin

import com.base.ui.tablayout.entity.TabEntity

class MainTabEntity(var title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) : TabEntity {

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
