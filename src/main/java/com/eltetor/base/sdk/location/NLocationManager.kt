/*
 * Obtains a single device location through the AMap client, asking for fine-location permission
 * first when it is missing. The client and its options are created lazily and wired together in
 * init, which runs on first access of the object, so every start uses the same client, the
 * high-accuracy one-shot option and the listeners registered so far. Callers go through
 * startLocation; when the permission is missing no fix is requested, only the permission dialog is
 * shown.
 */
package com.eltetor.base.sdk.location

import android.app.Activity
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.eltetor.base.BaseApplication
import com.eltetor.base.R
import com.eltetor.base.log.MLogger
import com.eltetor.base.network.callback.ISimpleCallback
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 *
 * 地图 sdk 管理
 */
object NLocationManager {
    private const val REQ_LOCATION_PERMISSIONS = "android.permission.ACCESS_FINE_LOCATION"
    /**
     * Request code that the permission result for this request carries back to the activity.
     */
    private const val RC_LOCATION_PERMISSIONS = 1002

    /**
     * Built from the application context, so the client is not tied to any one activity's
     * lifetime.
     */
    private val mLocationClient: AMapLocationClient? by lazy {
        AMapLocationClient(BaseApplication.instance.applicationContext)
    }
    private val mLocationOption: AMapLocationClientOption by lazy {
        AMapLocationClientOption()
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                //设置是否gps优先，只在高精度模式下有效。默认关闭
                .setGpsFirst(false)
                //设置网络请求超时时间。默认为30秒。在仅设备模式下无效
                .setHttpTimeOut(30000)
                //设置定位间隔,单位毫秒,默认为2000ms，最低1000ms。
                .setInterval(2000)
                //设置是否返回地址信息（默认返回地址信息）
                .setNeedAddress(true)
                //设置是否只定位一次,默认为false
                .setOnceLocation(true)
                //设置是否优先返回最近的高精度定位结果
                .setOnceLocationLatest(false)
                //设置是否使用设备传感器
                .setSensorEnable(true)
                //设置是否开启wifi扫描，默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
                .setWifiScan(true)
                //设置是否使用缓存定位,默认为true
                .setLocationCacheEnable(true)
                //设置逆地理信息的语言
                .setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT)

    }

    init {
        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.setLocationListener { location ->
            Log.d("NLocationManager", "longtitude =====> ${location.longitude}")
            MLogger.d("NLocationManager", "errorCode =====> ${location.errorCode}")
        }
        //单次定位，定位完成后取消注册
        mLocationClient?.setLocationListener(object : AMapLocationListener {
            // Removes itself on the first fix, so this listener reacts to one result only.
            override fun onLocationChanged(location: AMapLocation?) {
                mLocationClient?.unRegisterLocationListener(this)
            }
        })

    }

    fun startLocation(context: Activity) {
        startLocation(context, null)
    }


    private fun startLocation(activity: Activity, callback: ISimpleCallback?) {
        // Checked against the application rather than the passed activity, which is used only for
        // the request dialog.
        if (EasyPermissions.hasPermissions(BaseApplication.instance, REQ_LOCATION_PERMISSIONS)) {
            callback?.apply {
                mLocationClient?.setLocationListener(object : AMapLocationListener {
                    override fun onLocationChanged(location: AMapLocation?) {
                        //停止定位
                        mLocationClient?.unRegisterLocationListener(this)
                        // A null result or any errorCode other than 0 counts as failure.
                        if (location != null && location.errorCode == 0) {
                            onSuccess(this@apply)
                        } else {
                            onFailed(this@apply)
                        }
                        MLogger.d("NLocationManager", "startLocation longtitude =====> ${location?.longitude}")
                        MLogger.d("NLocationManager", "startLocation errorCode =====> ${location?.errorCode}")
                    }
                })
            }
            // Runs even with no callback; the result then reaches only listeners already
            // registered, such as those set in init.
            mLocationClient?.startLocation()
        } else {
            reqPermissions(activity)
        }
    }


    private fun reqPermissions(activity: Activity?) {
        // A null activity makes the request a no-op, so no dialog appears and location stays off.
        activity?.apply {
            EasyPermissions.requestPermissions(PermissionRequest.Builder(this, RC_LOCATION_PERMISSIONS, REQ_LOCATION_PERMISSIONS)
                    .setRationale(R.string.permission_location_request)
                    .setPositiveButtonText(R.string.permission_request_prompt_ok)
                    .setNegativeButtonText(R.string.common_operation_cancel).build()
            )
        }
    }
}
