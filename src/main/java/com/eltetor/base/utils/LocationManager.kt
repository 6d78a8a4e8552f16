/*
 * Gets a device position through the AMap location client, caches each successful fix's fields in
 * the default preference store through SPUtils, and reports outcomes as WebPageEvent.DaDianEvent
 * posts on the default EventBus. startLocation stores the application context and builds a fresh
 * client whose callback goes to mLocationListener. That callback writes the cache, then either
 * hands the result to a one-shot LocationListener or, if none is set, posts a success or failure
 * event. The companion getters read the same cache back, so they return empty strings until a
 * first successful fix has been stored.
 */
package com.eltetor.base.utils

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.eltetor.base.log.MLogger
import com.eltetor.base.webview.event.WebPageEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * source is written into every event payload this instance posts, under the key "s".
 */
class LocationManager private constructor(private var source: Int) {

    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mApplicationContext: Context? = null

    private var mListener: LocationListener? = null

    /**
     * Set when initLocation starts the client and reset to 0 after every successful callback; a 0
     * here makes the success event carry an empty payload.
     */
    private var timestamp = 0L

    /**
     * Elapsed milliseconds from start to a successful fix, recomputed only when no listener is
     * set; for example, a start at 10000 and a fix at 12500 give 2500.
     */
    private var duration = 0L

    companion object {

        /**
         * Each call builds a new instance with its own client, listener and timing state;
         * instances share only the preference cache.
         */
        fun getInstance(source: Int): LocationManager {
            return LocationManager(source)
        }

        val adCode: String
            get() = SPUtils.getSharedPreferences("adCode", "") as String

        val cityCode: String
            get() = SPUtils.getSharedPreferences("cityCode", "") as String

        val latitude: String
            get() = SPUtils.getSharedPreferences("latitude", "") as String

        val longitude: String
            get() = SPUtils.getSharedPreferences("longitude", "") as String

        /**
         * Yields "{}" when no adCode is cached, otherwise an object of ten cached fields; latitude
         * and longitude come back as strings because SPUtils stores doubles through toString.
         */
        val locationJsonStr: String
            get() {
                val json = JSONObject()
                try {
                    // adCode acts as the gate because it is written only on a successful fix, in
                    // the same step as the other fields read below.
                    val adCode = SPUtils.getSharedPreferences("adCode", "") as String
                    if (adCode.isNotEmpty()) {
                        json.putOpt("latitude", SPUtils.getSharedPreferences("latitude", ""))
                        json.putOpt("longitude", SPUtils.getSharedPreferences("longitude", ""))
                        json.putOpt("adCode", SPUtils.getSharedPreferences("adCode", ""))
                        json.putOpt("cityCode", SPUtils.getSharedPreferences("cityCode", ""))
                        json.putOpt("province", SPUtils.getSharedPreferences("province", ""))
                        json.putOpt("city", SPUtils.getSharedPreferences("city", ""))
                        json.putOpt("district", SPUtils.getSharedPreferences("district", ""))
                        json.putOpt("country", SPUtils.getSharedPreferences("country", ""))
                        json.putOpt("address", SPUtils.getSharedPreferences("address", ""))
                        json.putOpt("description", SPUtils.getSharedPreferences("description", ""))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return json.toString()
            }
    }

    /**
     * If a one-shot answer is wanted, call setLocationListener before this, because the first
     * callback clears the listener.
     */
    fun startLocation(context: Context) {
        mApplicationContext = context.applicationContext
        initLocation()
    }

    /**
     * 初始化定位
     */
    private fun initLocation() {
        //初始化client，先释放本实例之前的client
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(mApplicationContext)
        mLocationClient!!.setLocationListener(mLocationListener)
        //设置定位参数
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn //设置定位场景为签到
        if (null != mLocationClient) {
            mLocationClient!!.setLocationOption(mLocationOption)
            //先停止再启动定位
            mLocationClient!!.stopLocation()
            mLocationClient!!.startLocation()
        }
        //设置定位模式为高精度
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置定位间隔
        mLocationOption!!.interval = 300000L
        //允许模拟位置
        mLocationOption!!.isMockEnable = true
        // Options are applied again because mode, interval and mock settings were changed after
        // the earlier setLocationOption call; an interval of 300000 ms makes the client repeat
        // every five minutes until it is destroyed.
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
        // timestamp is taken after startLocation returns, so duration counts only from this point
        // to the callback.
        timestamp = System.currentTimeMillis()
    }

    fun setLocationListener(listener: LocationListener?) {
        this.mListener = listener
    }

    /**
     * 定位监听
     */
    private val mLocationListener =
        AMapLocationListener { location ->
            MLogger.d("LocationManager", "onLocationChanged -------- ")
            // adErrorCode is stored for every non-null callback, whether it succeeded or failed;
            // an errorCode of 0 means success.
            if (location != null) {
                SPUtils.putSharedPreferences("adErrorCode", location.errorCode)
                val json = JSONObject()
                try {
                    json.putOpt("s", source)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (location.errorCode == 0) {
                    //定位成功
                    //获取区域代码
                    SPUtils.putSharedPreferences("adCode", location.adCode)
                    //获取城市代码
                    SPUtils.putSharedPreferences("cityCode", location.cityCode)
                    //获取当前位置纬度
                    SPUtils.putSharedPreferences("latitude", location.latitude)
                    //获取当前位置经度
                    SPUtils.putSharedPreferences("longitude", location.longitude)
                    //获取国家
                    SPUtils.putSharedPreferences("country", location.country)
                    //获取省信息
                    SPUtils.putSharedPreferences("province", location.province)
                    //获取城市信息
                    SPUtils.putSharedPreferences("city", location.city)
                    //获取城区信息
                    SPUtils.putSharedPreferences("district", location.district)
                    //获取定位地址
                    SPUtils.putSharedPreferences("address", location.address)
                    //获取定位描述
                    SPUtils.putSharedPreferences("description", location.description)
                    try {
                        if (mListener == null) {
                            // With no listener, the success payload is {"s":source,"t":duration}.
                            // If timestamp is already 0, the payload is an empty string instead,
                            // so only the first fix after a start reports a time.
                            duration = System.currentTimeMillis() - timestamp
                            json.putOpt("t", duration)
                            EventBus.getDefault()
                                .post(
                                    WebPageEvent.DaDianEvent(Constans.ACTION_ID_LOCATION_SUCCESS, if (timestamp == 0L) "" else json.toString())
                                )
                        }
                        // This reset runs on every success, with or without a listener, so later
                        // periodic fixes are posted with an empty payload.
                        timestamp = 0
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    //定位失败，上报错误码
                    MLogger.d(
                        "LocationManager",
                        "location Error, ErrCode:"
                            + location.errorCode
                            + ", errInfo:"
                            + location.errorInfo
                    )
                    // A failure leaves the cached location untouched and posts
                    // {"s":source,"ec":errorCode}, whether or not a listener is set.
                    try {
                        json.putOpt("ec", location.errorCode)
                        EventBus.getDefault().post(WebPageEvent.DaDianEvent(Constans.ACTION_ID_LOCATION_FAILED, json.toString()))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            // A set listener receives the first callback whatever its errorCode, so it has to
            // check errorCode itself.
            mListener?.let {
                it.locationChanged(location, duration)
                // The caller listener is one-shot: once it has its answer the client is released,
                // so no client is left polling for a request that is done.
                mLocationClient?.onDestroy()
                mLocationClient = null
            }
            // Clearing the listener here makes it one-shot: later callbacks take only the
            // event-posting path.
            mListener = null
        }

    /**
     * 定位监听回调接口
     */
    interface LocationListener {
        /**
         * duration is the value this instance last computed on the no-listener path, or 0 if it
         * never computed one.
         */
        fun locationChanged(location: AMapLocation, duration: Long)
    }

}
