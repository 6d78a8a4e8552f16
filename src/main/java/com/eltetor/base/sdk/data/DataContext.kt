package com.eltetor.base.sdk.data

import com.eltetor.base.sdk.data.inter.IData
import com.eltetor.base.webview.event.WebPageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Every call is forwarded to the strategy set by setStrategy; until one is set, all calls are
 * silently dropped.
 */
class DataContext : IData {

    private var data: IData? = null

    fun setStrategy(data: IData) {
        this.data = data
        // From here on the analytics points posted on the bus (DaDianEvent) reach the strategy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * An analytics point posted by the web bridge or the location module: its action id is the
     * event id, its JSON params (may be empty) the event's map.
     */
    @Subscribe
    fun onDaDian(event: WebPageEvent.DaDianEvent) {
        val map = HashMap<String, String>()
        if (event.params.isNotBlank()) {
            try {
                val json = JSONObject(event.params)
                for (key in json.keys()) {
                    map[key] = json.optString(key)
                }
            } catch (e: JSONException) {
                // not JSON: the point is still counted, without params
            }
        }
        onEvent(event.actionId.toString(), map)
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
