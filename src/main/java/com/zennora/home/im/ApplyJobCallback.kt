/*
 * Handles the server's reply to a job application made from the chat screen. Success shows a toast
 * and has the fragment send an apply message for the product. It then posts a WebNotifyEvent on
 * the default EventBus, so listening web pages learn that the product was delivered. Failure code
 * 200100 opens the stored resume page in a web view, and any other failure shows the server's
 * message in a toast.
 */
package com.zennora.home.im

import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.eltetor.base.log.MLogger
import com.eltetor.base.utils.SPUtils
import com.eltetor.base.webview.SimpleWebViewActivity
import com.eltetor.base.webview.ZPJsInterface
import com.eltetor.base.webview.event.WebPageEvent
import com.zennora.zhaopin.im.db.ConversationInfo
import com.zennora.zhaopin.utils.ConstUtil
import com.brinerio.kitmodule.util.Utility
import com.brinerio.netmodule.callback.BaseCallBack
import com.brinerio.netmodule.datatype.AllJsonObject
import org.greenrobot.eventbus.EventBus

class ApplyJobCallback(private val info: ConversationInfo, private val fragment: ConversationFragmentEX) : BaseCallBack<AllJsonObject>() {
    override fun onSuccess(result: AllJsonObject?) {
        // The screen may be gone by the time the answer comes; the toast needs it.
        fragment.context?.let { Toast.makeText(it, "申请成功", Toast.LENGTH_SHORT).show() }
        fragment.sendApplyMsg(info.productId, info.productName)
        val notice = JSONObject()
        notice.put("wantto", "delivered")
        notice.put("pid", info.productId)
        // The payload is the JSON {"wantto":"delivered","pid":productId}, URL-encoded before it is
        // placed in the event.
        val event = WebPageEvent.WebNotifyEvent(ZPJsInterface.WebNotifyEvent_Broadcast, null, ZPJsInterface.Webview_Evaluate_Method, Utility.URLEncode(notice.toJSONString()))
        EventBus.getDefault().post(event)
    }

    override fun onFailed(code: String?, message: String?) {
        try {
            // A code that is not numeric throws in toInt and is caught below, so no toast is shown
            // for it.
            if (code != null && 200100 == code.toInt()) {
                var url = SPUtils.getSharedPreferences(ConstUtil.URL_RESUME, "") as String
                MLogger.d("postNativeEvent", "$url&urlfrom=IMChat")
                // The code appends urlfrom=IMChat with a leading & directly to the stored URL,
                // without adding a ?.
                SimpleWebViewActivity.openPage(fragment.context!!, "$url&urlfrom=IMChat")
            } else {
                Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
