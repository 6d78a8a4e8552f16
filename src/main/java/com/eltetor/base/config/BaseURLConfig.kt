package com.eltetor.base.config

import com.eltetor.base.BaseApplication
import com.eltetor.base.R
import com.eltetor.base.utils.SPUtils

/**
 * The app's server hosts. Each comes from its string resource (res/values/config.xml), and a value
 * stored under the same key in the default preferences replaces it, so a run can point the app at
 * another server.
 */
object BaseURLConfig {

    /**
     * Recomputed on every read, so a changed preference applies to the next use without a restart.
     */
    val APP_HOST: String
        get() = host("base_app_host", R.string.base_app_host)

    val ZP_APP_HOST: String
        get() = host("base_zp_app_host", R.string.base_zp_app_host)

    /**
     * False when "use_debug" was never stored.
     */
    fun isDebugEnv(): Boolean = SPUtils.getSharedPreferences("use_debug", false) as Boolean

    private fun host(key: String, resId: Int): String {
        // An empty stored value means "not overridden" and falls back to the string resource.
        val stored = SPUtils.getSharedPreferences(key, "") as String
        return if (stored.isNotEmpty()) stored else BaseApplication.getInstance().getString(resId)
    }
}
