package com.eltetor.base.ui

//框架Activity需要实现ILoading接口
interface ILoading {

    //显示Loading
    fun showLoading(tips: String = "处理中...")

    //隐藏Loading
    fun dismissLoading()

    //Loading是否正在显示
    fun isShowing(): Boolean
}
