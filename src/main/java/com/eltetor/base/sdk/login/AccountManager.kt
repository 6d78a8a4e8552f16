/*
 * Keeps the signed-in account as a JSON string in a private preferences file, with the user id
 * under a separate key, and caches the parsed bean in memory. saveAndRefreshUserInfo writes both
 * keys and drops the cache, so the next getAccountInfo parses the JSON again. isLogin needs a
 * non-empty stored id and a parsed account whose sid is non-empty. Login is started through
 * WkLogin only when the given context is an Activity.
 */
package com.eltetor.base.sdk.login

import android.app.Activity
import android.content.Context
import com.eltetor.base.BaseApplication
import com.eltetor.base.bean.FInfoBean
import com.eltetor.base.utils.JsonUtil
import com.eltetor.base.utils.SPUtils
import com.elbebex.auth.openapi.WkLogin

object AccountManager {

    private const val UserInfoSpName = "com_zennora_zp_info_sp"
    private const val NodeUserId = "${UserInfoSpName}://user_id"

    private const val UserInfoKey = "com_zennora_zp_user_info"

    private val userPrefs by lazy { BaseApplication.getInstance().applicationContext.getSharedPreferences(UserInfoSpName, Context.MODE_PRIVATE) }

    private var accountBean: FInfoBean? = null

    fun isLogin(): Boolean {
        val userid = SPUtils.getSharedPreferences(UserInfoSpName,NodeUserId,"") as String
        return !userid.isEmpty() && getAccountInfo()?.sid?.isNotEmpty() == true
    }

    fun getAccountInfo(): FInfoBean? {
        // The parsed account is cached in memory after the first read; a save or a logout drops it.
        if (accountBean == null) {
            val infoJson = SPUtils.getSharedPreferences(UserInfoSpName,UserInfoKey,"") as String
            accountBean = JsonUtil.fromJson(infoJson,FInfoBean::class.java)
        }
        return accountBean
    }

    fun loginIfNot(context: Context, from: String) {
        if (!isLogin()) {
            if (context is Activity) {
                WkLogin.login(context, "MOBILE")
            }
        }
    }

    /**
     * Starts login even when a user is already signed in. A non-Activity context does nothing.
     */
    fun loginForce(context: Context, from: String) {
        if (context is Activity) {
            WkLogin.login(context, "MOBILE")
        }
    }

    fun refreshCurAccount() {
        accountBean = null
    }

    fun logout() {
        SPUtils.clearPreference(UserInfoSpName,NodeUserId)
        SPUtils.clearPreference(UserInfoSpName,UserInfoKey)
        accountBean = null
    }

    fun saveAndRefreshUserInfo(userInfo: String) {
        SPUtils.putSharedPreferences(UserInfoSpName, UserInfoKey, userInfo)
        // The stored user id is parsed from the same JSON, so the two keys describe one account.
        SPUtils.putSharedPreferences(UserInfoSpName, NodeUserId, JsonUtil.fromJson(userInfo,FInfoBean::class.java)?.userId as String)
        refreshCurAccount()
    }
}
