package com.eltetor.base.network.bean

/**
 * 简单 api 接口基础 result 对象
 */
open class SimpleAPIResult : BaseAPIResult<BaseBean>()
