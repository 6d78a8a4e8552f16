package com.base.ui.tablayout.entity

/** One tab of a CommonTabLayout: its title and its icons when selected and not. */
interface TabEntity {
    fun getTabTitle(): String

    /**
     * Icons are drawable resource ids; 0 shows no icon.
     */
    fun getTabSelectedIcon(): Int

    fun getTabUnselectedIcon(): Int
}
