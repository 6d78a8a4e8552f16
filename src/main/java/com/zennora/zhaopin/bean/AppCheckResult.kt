/*
 * Typed API response wrapper whose payload is a CheckData.
 */
package com.zennora.zhaopin.bean

import com.eltetor.base.network.bean.BaseAPIResult

class AppCheckResult : BaseAPIResult<CheckData>()
