/*
 * Typed API response wrapper whose payload is an FInfoBean.
 */
package com.zennora.zhaopin.bean

import com.eltetor.base.network.bean.BaseAPIResult

class FInfoResult : BaseAPIResult<FInfoBean>()
