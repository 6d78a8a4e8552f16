/*
 * Holds compile-time string constants in a companion object, reachable as ConstUtil.NAME without
 * an instance; each value is a short identifier, not a URL.
 */
package com.zennora.zhaopin.utils

class ConstUtil {

    companion object{

        const val IS_HAS_LOGIN = "isHaveLogin"
        //面试邀请
        const val URL_MSYQ = "url_msyq"
        //编辑求职意向
        const val URL_SQJL = "url_sqjl"
        //编辑简历
        const val URL_RESUME = "createResumeUrl"
        //网络社区
        const val URL_SKGW = "url_skgw"

        const val RESUME_ID = "resumeId"

        //登录
        const val URL_LOGIN = "url_login"
    }
}
