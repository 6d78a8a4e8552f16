package com.eltetor.base.sdk.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.eltetor.base.bean.FInfoBean
import com.eltetor.base.log.MLogger
import com.eltetor.base.network.callback.ISimpleCallback
import com.eltetor.base.utils.JsonUtil
import com.eltetor.base.webview.event.WebPageEvent
import com.elbebex.auth.stub.WkSDKResp
import org.greenrobot.eventbus.EventBus

/**
 * Receives the login SDK result and forwards a login auth code to fetch the user profile.
 */
class WifiLoginAuthResultActivity : AppCompatActivity() {
    companion object {
        const val userInfoUrl = "https://account.api.example/serviceaccount/api/queryUserInfo"
        private var TAG = WifiLoginAuthResultActivity::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val response = WkSDKResp.decode(intent)
        if (response != null) {
            val code: String? = response.mData
            // Only a "login" response with a non-empty code triggers the profile request.
            if ("login" == response.mWhat && !TextUtils.isEmpty(code)) {
                MLogger.d(TAG,"authCode received")
                WifiAccountManager.requestUserInfo(code!!, object : ISimpleCallback {
                    // The signed-in user becomes the app's account: the open id is its user id and
                    // the auth code its session.
                    override fun onSuccess(data: Any?) {
                        val user = data as UserInfoBean
                        val account = FInfoBean(user.nickname, user.headimgurl, null, user.openid, null, code, user.phone, null, null, null, null)
                        EventBus.getDefault().post(WebPageEvent.LoginStatusChanged(true, JsonUtil.toJson(account)))
                    }

                    override fun onFailed(error: Any?) {
                    }
                })
            }
        }
        // The screen closes whether or not the response decodes.
        finish()
    }

    fun getAuthInfo(authCode : String){

    }


}
