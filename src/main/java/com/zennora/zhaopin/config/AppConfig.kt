package com.zennora.zhaopin.config

object AppConfig {

    /**
     * The WeChat open-platform app id. BaseWebFragment reads this static field by reflection.
     */
    @JvmField
    val WX_APP_ID: String = ""
}
