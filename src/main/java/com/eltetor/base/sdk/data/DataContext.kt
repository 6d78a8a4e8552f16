package com.eltetor.base.sdk.data

import com.eltetor.base.sdk.data.inter.IData

/**
 * Every call is forwarded to the strategy set by setStrategy; until one is set, all calls are
 * silently dropped.
 */
class DataContext : IData {

    private var data: IData? = null

    fun setStrategy(data: IData) {
        this.data = data
    }
    object Holder {
        /**
         * Mutable var, so the shared instance can be replaced; companion instance reads it on
         * every access.
         */
        var instance = DataContext()
    }

    companion object {
        val instance: DataContext
            get() = Holder.instance
    }
    override fun onPageStart(pageName: String) {
        this.data?.onPageStart(pageName)
    }

    override fun onPageEnd(pageName: String) {
        this.data?.onPageEnd(pageName)
    }

    override fun onEvent(eventId: String) {
        this.data?.onEvent(eventId)
    }

    override fun onEvent(eventId: String, map: Map<String, String>) {
        this.data?.onEvent(eventId,map)
    }

    override fun onRegister(provider: String, userId: String) {
        this.data?.onRegister(provider,userId)
    }

    override fun onLogin(provider: String, userId: String) {
        this.data?.onLogin(provider,userId)
    }

    override fun onLogout(userId: String) {
        this.data?.onLogout(userId)
    }
}
