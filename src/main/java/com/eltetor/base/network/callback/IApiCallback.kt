package com.eltetor.base.network.callback

import com.eltetor.base.network.exception.ApiException

/**
 * 简介: api通用的回调
 */

interface IApiCallback<T> {

    /**
     * 网络 请求请求成功
     */
    fun onResponse(response: T)

    /**
     * 返回成功的的回调
     */
    fun onSuccess(data: Any?)

    /**
     * 返回失败的回调
     */
    fun onFailed(exception: ApiException)

}
