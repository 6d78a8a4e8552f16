package com.zennora.zhaopin.bean

/**
 * The application's payload sent with v2/resumes/send: the job and when it was sent from the app.
 */
class WPBean {
    var productId: String? = null
    var source: String? = null
    var time: Long = 0

    companion object {
        fun assemble(productId: String?): WPBean {
            val bean = WPBean()
            bean.productId = productId
            bean.source = "IMChat"
            // Milliseconds at the moment the bean is assembled. The source is always "IMChat".
            bean.time = System.currentTimeMillis()
            return bean
        }
    }
}
