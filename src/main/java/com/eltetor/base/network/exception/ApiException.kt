/*
 * Runtime exception that carries an optional integer code alongside its message; the companion
 * keeps shared, ready-made instances for default network failures and parse failures.
 */
package com.eltetor.base.network.exception

class ApiException : RuntimeException {

    constructor(message: String) : super(message)
    /**
     * The message is always defaultMsg, and code stays null.
     */
    constructor(errorCode:Int) : super(defaultMsg)
    constructor(code: Int?, msg: String?) : super(msg) {
        this.code = code
    }

    private var code: Int? = null

    companion object {
        private const val DefaultCode = 400
        private const val ParseErrCode = 402
        private const val ParseErrMsg = "数据解析异常"
        const val defaultMsg = "网络请求异常"
        val defaultException = ApiException(DefaultCode, defaultMsg)
        val parseException = ApiException(ParseErrCode,ParseErrMsg)
    }
}
