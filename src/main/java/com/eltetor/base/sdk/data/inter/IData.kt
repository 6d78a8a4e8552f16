/*
 * Strategy contract for analytics reporting: page enter and leave, events with or without a string
 * map, and user registration, login and logout.
 */
package com.eltetor.base.sdk.data.inter

/**
 * desc : 数据上报策略接口
 */
interface IData {

    fun onPageStart(pageName: String)

    fun onPageEnd(pageName: String)

    fun onEvent(eventId: String)

    fun onEvent(eventId: String, map: Map<String, String>)

    //产品注册
    fun onRegister(provider: String = "", userId: String)

    //产品登录
    fun onLogin(provider: String = "", userId: String)

    //产品登出
    fun onLogout(userId: String = "")
}
