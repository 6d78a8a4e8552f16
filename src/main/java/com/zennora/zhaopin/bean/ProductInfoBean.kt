package com.zennora.zhaopin.bean

import java.io.Serializable

/**
 * The job a chat is opened about, as the web page hands it over (openChat's productInfo).
 */
class ProductInfoBean : Serializable {
    /**
     * Serializable because MainActivity puts it into a Bundle, which also makes the nested
     * BasicInfo need to be Serializable.
     */
    var basicInfo: BasicInfo? = null
    var productDetailUrl: String? = null

    class BasicInfo : Serializable {
        var productId: String? = null
        var title: String? = null
        var phone: String? = null
        var salary: String? = null
        var edu: String? = null
        var workTime: String? = null
        var welfare: List<String>? = null
    }
}
