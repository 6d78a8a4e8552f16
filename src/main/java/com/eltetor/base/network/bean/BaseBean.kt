package com.eltetor.base.network.bean

import java.io.Serializable

/**
 * api 接口基础 base 对象
 */
open class BaseBean : Serializable {
}
