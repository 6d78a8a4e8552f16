/*
 * Forwards each analytics call unchanged to the static WKData entry points, and account events to
 * WKDataExt; it holds no state of its own, so a single instance can serve as the strategy.
 */
package com.eltetor.base.sdk.data.strategy

import com.eltetor.base.sdk.data.inter.IData
import com.zennora.data.open.WKData
import com.zennora.data.open.WKDataExt

/**
 * desc : 微客数据服务策略
 */
class WKDataStrategy : IData {

    override fun onPageStart(pageName: String) {
        WKData.onPageStart(pageName)
    }

    override fun onPageEnd(pageName: String) {
        WKData.onPageEnd(pageName)
    }

    override fun onEvent(eventId: String) {
        WKData.onEvent(eventId)
    }

    override fun onEvent(eventId: String, map: Map<String, String>) {
        WKData.onEvent(eventId, map)
    }
    //产品注册
    override fun onRegister(provider: String, userId: String) {
        WKDataExt.onRegister(provider, userId)
    }

    //产品登录
    override fun onLogin(provider: String, userId: String) {
        // Login goes to the profile sign-in call, passing the provider before the user id.
        WKDataExt.onProfileSignIn(provider, userId)
    }

    //产品登出
    override fun onLogout(userId: String) {
        WKDataExt.onProfileSignOff()
    }
}
