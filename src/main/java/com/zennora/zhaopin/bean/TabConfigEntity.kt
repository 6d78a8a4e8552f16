/*
 * One tab entry with id, title, link and a firstShow flag, all non-null.
 */
package com.zennora.zhaopin.bean

import com.eltetor.base.network.bean.BaseBean

class TabConfigEntity(var id: Int, var title: String, var link: String, var firstShow:Boolean) : BaseBean()
