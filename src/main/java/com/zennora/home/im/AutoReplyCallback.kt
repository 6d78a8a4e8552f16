/*
 * Network callback for the auto-reply request that ignores both success and failure, so the result
 * changes nothing on screen.
 */
package com.zennora.home.im

import com.brinerio.netmodule.callback.BaseCallBack
import com.brinerio.netmodule.datatype.AllJsonObject

class AutoReplyCallback : BaseCallBack<AllJsonObject>() {
    override fun onFailed(code: String?, message: String?) {

    }

    override fun onSuccess(result: AllJsonObject?) {

    }
}
