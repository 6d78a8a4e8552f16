/*
 * Tab configuration bean holding a nullable list of home tab entries.
 */
package com.zennora.zhaopin.bean

import com.eltetor.base.network.bean.BaseBean

class TabConfig : BaseBean() {

    var home_tabs: ArrayList<TabConfigEntity>? = null
}
