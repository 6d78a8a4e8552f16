package com.eltetor.base.network.callback

import com.eltetor.base.network.bean.BaseAPIResult
import com.eltetor.base.network.exception.ApiException
import com.eltetor.base.network.exception.ErrorStatus

open class MApiCallback : IApiCallback<Any> {
    override fun onResponse(apiResult: Any) {
        if (apiResult is BaseAPIResult<*>) {
            val retCd = apiResult.retCd
            // Only retCd 200 counts as success; a null retCd takes the failure branch.
            if (null == retCd || 200 != retCd) {
                val retMsg = apiResult.retMsg
                // A missing retCd or retMsg still fails: the exception then carries null for it.
                val apiException = ApiException(retCd, retMsg)
                onFailed(apiException)
            } else {
                val data = apiResult.data
                // A 200 result with null data succeeds with null.
                onSuccess(data)
            }
        } else if (apiResult is String) {
            onSuccess(apiResult)
        } else {
            // Any other response type is reported as an API_ERROR parse failure.
            onFailed(
                ApiException(
                    ErrorStatus.API_ERROR,
                    "数据解析出错了"
                )
            )
        }
    }

    /**
     * 返回成功的的回调
     */
    override fun onSuccess(data: Any?) {}

    /**
     * 返回失败的回调
     */
    override fun onFailed(exception: ApiException) {
    }

}
