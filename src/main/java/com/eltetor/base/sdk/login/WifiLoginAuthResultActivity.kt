package com.eltetor.base.sdk.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.eltetor.base.log.MLogger
import com.elbebex.auth.stub.WkSDKResp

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
            // Only a "login" response with a non-empty code triggers the profile request; nothing
            // is passed back to a caller.
            if ("login" == response.mWhat && !TextUtils.isEmpty(code)) {
                MLogger.d(TAG,"authCode received")
                WifiAccountManager.requestUserInfo(code!!, null)
            }
            // Runs only when the response decodes; otherwise this screen stays open.
            finish()
        }
    }

    fun getAuthInfo(authCode : String){

    }


}
