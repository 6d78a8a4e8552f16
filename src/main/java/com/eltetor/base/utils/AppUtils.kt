package com.eltetor.base.utils

import com.eltetor.base.BaseApplication
import com.zennora.openapi.common.utils.WkUtils

object AppUtils {
    /**
     * Empty string, never null, when the version name cannot be read.
     */
    fun getAppVersionName(): String = WkUtils.getVersionName(BaseApplication.getInstance()) ?: ""

    fun getAppVersionCode(): Int = WkUtils.getVersionCode(BaseApplication.getInstance())
}
