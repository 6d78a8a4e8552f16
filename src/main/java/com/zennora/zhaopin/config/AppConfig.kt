package com.zennora.zhaopin.config

import com.zennora.zhaopin.WXSdkManager

object AppConfig {

    /**
     * The WeChat open-platform app id. BaseWebFragment reads this static field by reflection.
     */
    @JvmField
    val WX_APP_ID: String = WXSdkManager.APP_ID
}
