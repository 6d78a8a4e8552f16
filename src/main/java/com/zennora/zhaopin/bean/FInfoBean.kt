/*
 * Serializable record of user identity, contact and token fields; every property is nullable and
 * mutable.
 */
package com.zennora.zhaopin.bean

import java.io.Serializable

data class FInfoBean(
    var nickName: String?,
    var logo: String?,
    var uid: String?,
    var userId: String?,
    var zpUserId: String?,
    var sid: String?,
    var mobile: String?,
    var userType: Int?,
    var token: String?,
    var RToken: String?,

    var mobileName: String?

) : Serializable
