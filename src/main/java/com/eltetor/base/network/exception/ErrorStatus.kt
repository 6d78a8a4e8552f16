package com.eltetor.base.network.exception

/**
 * 简介: 自定义网络错误码
 */

object ErrorStatus {

    /**
     * 网络请求成功
     */
    const val SUCCESS = 0

    /**
     * 未知错误
     */
    @JvmField
    var UNKNOWN_ERROR = 1002

    /**
     * 服务器内部错误
     */
    @JvmField
    var SERVER_ERROR = 1003

    /**
     * 网络问题
     */
    @JvmField
    var NETWORK_ERROR = 1004

    /**
     * 返回结果异常
     */
    @JvmField
    var API_ERROR = 1005

}
