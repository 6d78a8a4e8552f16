package com.eltetor.base.utils

import android.content.Context
import android.os.Build
import com.eltetor.base.BaseApplication
import com.zennora.openapi.common.utils.IMEIUtil
import com.zennora.openapi.common.utils.WkUtils
import com.zennora.openapi.common.wkid.WKID

/** Device facts for headers and web pages. */
object DeviceUtils {

    /**
     * Empty string instead of null when no IMEI is available.
     */
    fun getImei(context: Context): String = IMEIUtil.getImei(context) ?: ""

    fun getWifiDHID(context: Context): String = WKID.getInstance().get(context)

    fun getModel(): String = Build.MODEL ?: ""

    fun getAndroidID(): String = WkUtils.getAndroidId(BaseApplication.getInstance()) ?: ""

    fun getSDKVersion(): Int = Build.VERSION.SDK_INT

    /**
     * A null context falls back to the application's resources.
     */
    fun getScreenWidth(context: Context?): Int =
            (context ?: BaseApplication.getInstance()).resources.displayMetrics.widthPixels

    /**
     * Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 2.75 is 27.5, which
     * becomes 28.
     */
    fun dp2px(context: Context?, dp: Float): Int =
            (dp * (context ?: BaseApplication.getInstance()).resources.displayMetrics.density + 0.5f).toInt()
}
