/*
 * Typed API response wrapper whose payload is a TabConfig.
 */
package com.zennora.zhaopin.bean

import com.eltetor.base.network.bean.BaseAPIResult

class TabConfigResult : BaseAPIResult<TabConfig>()
