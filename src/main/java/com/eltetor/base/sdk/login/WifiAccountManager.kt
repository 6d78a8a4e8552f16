/*
 * Stores a user profile field by field in its own preferences file and fetches that profile from
 * the account API with an auth code. requestUserInfo posts the app id and the code. On success it
 * writes each field through updateUserInfo before passing the bean to the caller. isLogin treats a
 * non-blank stored open id as signed in, and getUserInfo rebuilds the bean only in that case.
 * clearUserInfo clears the preferences file through SPUtils.
 */
package com.eltetor.base.sdk.login

import android.app.Activity
import android.content.Context
import com.eltetor.base.BaseApplication
import com.eltetor.base.network.MCommonHttpClient
import com.eltetor.base.network.callback.ISimpleCallback
import com.eltetor.base.network.callback.MApiCallback
import com.eltetor.base.network.exception.ApiException
import com.eltetor.base.utils.SPUtils
import com.elbebex.auth.openapi.WkLogin
import org.json.JSONObject

object WifiAccountManager {
    private const val UserInfoSpName = "com_zennora_user_info_sp"
    const val NodeOpenId = "${UserInfoSpName}://openId"
    const val NodeNickName = "${UserInfoSpName}://nickname"
    const val NodeGendar = "${UserInfoSpName}://gendar"
    const val NodeProvince = "${UserInfoSpName}://province"
    const val NodeCity = "${UserInfoSpName}://city"
    const val NodeCountry = "${UserInfoSpName}://country"
    const val NodeHeadImgurl = "${UserInfoSpName}://headimgurl"
    const val NodePhone = "${UserInfoSpName}://phone"
    const val NodeReqtime = "${UserInfoSpName}://regtime"

    const val userInfoUrl = "https://account.api.example/serviceaccount/api/queryUserInfo"

    private val userPrefs by lazy { BaseApplication.getInstance().applicationContext.getSharedPreferences(UserInfoSpName, Context.MODE_PRIVATE) }

    fun isLogin(): Boolean {
        // A blank open id counts as signed out, the same as a missing one.
        val openID = SPUtils.getSharedPreferences(UserInfoSpName,NodeOpenId,"") as String?
        return !openID.isNullOrBlank()
    }

    fun loginIfNot(context: Context) {
        if (!isLogin()) {
            if (context is Activity) {
                WkLogin.login(context, "PHONE")
            }
        }
    }

    /**
     * A null field removes its key instead of storing a value, so a value left by an earlier user
     * does not survive. A null bean changes nothing.
     */
    fun updateUserInfo(userBean : UserInfoBean?){
        if (userBean != null) {
            updateUserItemInfo(NodeOpenId,userBean.openid)
            updateUserItemInfo(NodeNickName,userBean.nickname)
            updateUserItemInfo(NodeGendar,userBean.gendar)
            updateUserItemInfo(NodeProvince,userBean.province)
            updateUserItemInfo(NodeCity,userBean.city)
            updateUserItemInfo(NodeCountry,userBean.country)
            updateUserItemInfo(NodeHeadImgurl,userBean.headimgurl)
            updateUserItemInfo(NodePhone,userBean.phone)
            updateUserItemInfo(NodeReqtime,userBean.regtime)
        }
    }

    fun getUserInfo():UserInfoBean?{
        var infoBean : UserInfoBean? = null

        if (isLogin()) {
            // Each field is read with an empty-string default, which makes getUserItemInfoStr
            // return a String rather than null.
            infoBean = UserInfoBean(getUserItemInfoStr(NodeOpenId,""),
                getUserItemInfoStr(NodeNickName,""),
                getUserItemInfoStr(NodeGendar,""),
                getUserItemInfoStr(NodeProvince,""),
                getUserItemInfoStr(NodeCity,""),
                getUserItemInfoStr(NodeCountry,""),
                getUserItemInfoStr(NodeHeadImgurl,""),
                getUserItemInfoStr(NodePhone,""),
                getUserItemInfoStr(NodeReqtime,""))
        }

        return infoBean
    }

    fun clearUserInfo(){
        SPUtils.clearPreference(userPrefs)
    }

    fun requestUserInfo(authCode : String, callback : ISimpleCallback?){
        val body = JSONObject()
        body.put("appId", "YOUR_APP_ID")
        body.put("authCode", authCode)
        // A non-empty URL saved under account_userinfo_url in wk_sdk_settings overrides the
        // built-in userInfoUrl. An empty or absent value falls back to userInfoUrl.
        MCommonHttpClient.post((SPUtils.getSharedPreferences("wk_sdk_settings", "account_userinfo_url", "") as String).ifEmpty { userInfoUrl },body, UserInfoResult::class.java,object : MApiCallback(){
            override fun onSuccess(data: Any?) {
                val userBean = data as UserInfoBean
                updateUserInfo(userBean)
                callback?.onSuccess(userBean)
            }

            override fun onFailed(status: ApiException) {
                // The ApiException is not passed on, so the caller only receives a null failure.
                callback?.onFailed(null)
            }

        })
    }

    /**
     * Writes or removes one key. A null node does nothing, and a null value removes the key.
     */
    private fun updateUserItemInfo(node : String?,value : Any?){
        if(node != null) {
            if (value == null) {
                SPUtils.clearPreference(userPrefs, node)
            } else {
                SPUtils.putSharedPreferences(userPrefs, node, value)
            }
        }
    }

    // Only a String default yields a value; any other default type returns null.
    private fun getUserItemInfoStr(node: String?,default:Any?): String? {
        if(node != null) {
            val info = SPUtils.getSharedPreferences(userPrefs, node, default)
            return if (default is String) info as String else null
        }else{
            return null
        }
    }
}
