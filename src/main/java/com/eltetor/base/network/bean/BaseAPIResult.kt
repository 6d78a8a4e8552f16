/*
 * Serializable API result envelope: a code that defaults to 200, a message and a typed data
 * payload.
 */
package com.eltetor.base.network.bean

import java.io.Serializable

/**
 * api 接口基础 result 对象
 */
open class BaseAPIResult<T> : Serializable {
    var retCd: Int? = 200
    var retMsg: String? = null
    var data: T? = null
}
