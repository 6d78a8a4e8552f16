package com.eltetor.base.bean

/** The logged-in account; one bean with the app's. */
typealias FInfoBean = com.zennora.zhaopin.bean.FInfoBean
