/*
 * Typed API response wrapper whose payload is an UrlData.
 */
package com.zennora.zhaopin.bean

import com.eltetor.base.network.bean.BaseAPIResult

class UpLoadResult : BaseAPIResult<UrlData>()
