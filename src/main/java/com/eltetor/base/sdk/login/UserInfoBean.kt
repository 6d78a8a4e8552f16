/*
 * Holds a user's profile as nullable strings, serializable for passing around. WifiAccountManager
 * stores and rebuilds it with one preference key per field.
 */
package com.eltetor.base.sdk.login

import java.io.Serializable

data class UserInfoBean(var openid:String?,
                        var nickname:String?,
                        var gendar:String?,
                        var province:String?,
                        var city:String?,
                        var country:String?,
                        var headimgurl:String?,
                        var phone:String?,
                        var regtime:String?) : Serializable{

}
