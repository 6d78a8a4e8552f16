package com.eltetor.base.utils

/**
 * The SP_ keys name stored location fields. Action ids 7000-7002 pass between the app and the
 * WebView. Parameters 0-2 select how a location start reports its result: non-H5, H5 synchronous,
 * or H5 asynchronous.
 */
object Constans {

    const val SP_ADDRESS = "address"
    const val SP_COUNTRY = "country"
    const val SP_PROVINCE = "province"
    const val SP_CITY = "city"
    const val SP_DISTRICT = "district"
    const val SP_ADCODE = "adCode"
    const val SP_CITYCODE = "cityCode"
    const val SP_LONGITUDE = "longitude"
    const val SP_LATITUDE = "latitude"
    const val SP_AD_ErrorCode = "adErrorCode"
    const val SP_DESCRIPTION = "description"

    //定位Action
    /**
     * app启动WebView进行定位
     */
    const val ACTION_ID_LOCATION_START = 7000

    /**
     * app定位成功通知WebView
     */
    const val ACTION_ID_LOCATION_SUCCESS = 7001

    /**
     * app定位失败通知WebView
     */
    const val ACTION_ID_LOCATION_FAILED = 7002

    //在此定义Action 参数
    /**
     * app启动WebView进行定位
     */
    //非H5
    const val ACTION_PARAMS_LOCATION_S_APP = 0

    //H5同步返回
    const val ACTION_PARAMS_LOCATION_S_H5_SYNC = 1

    //H5异步返回
    const val ACTION_PARAMS_LOCATION_S_H5_ASYNC = 2

}
