/*
 * Reads application meta-data strings from the package manager. getChannelName reads the
 * APP_CHANNEL entry of the running application, and getAppMetaData reads any key for a given
 * context.
 */
package com.eltetor.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.eltetor.base.BaseApplication

object AppInfoUtils {
    /**
     * 渠道名称
     */
    fun getChannelName(): String {
        // A NameNotFoundException from this lookup is not caught here.
        val applicationInfo = BaseApplication.instance.packageManager.getApplicationInfo(
            BaseApplication.instance.packageName,
            PackageManager.GET_META_DATA
        )
        val channel = applicationInfo.metaData?.getString("APP_CHANNEL")
        // No meta-data or a missing APP_CHANNEL entry falls back to "official".
        return channel ?: "official" //默认渠道正式
    }

    /**
     * 获取App的Meta参数
     */
    fun getAppMetaData(context: Context?, key: String): String? {
        // A null context or an empty key returns null without touching the package manager.
        if (context == null || TextUtils.isEmpty(key)) {
            return null
        }
        var resultData: String? = null
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString returns null when the key is missing or holds a
                        // non-String value, such as a number.
                        resultData = applicationInfo.metaData.getString(key)
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is logged, and null is returned.
            e.printStackTrace()
        }
        return resultData
    }
}
