/*
 * Extends the Rong IM conversation screen for chat about a job post, adding a top bar (call,
 * InputWechatDialog, apply), a list of canned phrases and automatic job-card and greeting
 * messages. `initData` fills the job fields from the launching Bundle. `onViewCreated` wires the
 * views and then starts `queryConversation`. That call loads this target's stored record on an IO
 * thread and hands it to `analysisConversation` on the main thread. `analysisConversation`
 * compares the stored record with the current job to decide what to send, persists any change
 * through `ConversationDao`, and then asks the server for the apply status. Network calls go
 * through `NetClient` with an X-Sid header from `AccountManager`. The fragment is registered on
 * EventBus between `initFragment` and `onDestroy`, so an `AutoDeliver` event can trigger an
 * application.
 */
package com.zennora.home.im

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltetor.base.config.BaseURLConfig
import com.eltetor.base.log.MLogger
import com.eltetor.base.sdk.login.AccountManager
import com.eltetor.base.utils.DeviceUtils
import com.eltetor.base.webview.event.WebPageEvent
import com.zennora.zhaopin.ConversationTopLinearLayout
import com.zennora.zhaopin.bean.ApplyStatusBean
import com.zennora.zhaopin.bean.ProductInfoBean
import com.zennora.zhaopin.bean.WPBean
import com.zennora.zhaopin.im.RYSendMessageListener
import com.zennora.zhaopin.im.db.ConversationDao
import com.zennora.zhaopin.im.db.ConversationInfo
import com.zennora.zhaopin.im.db.IMConversationInfo
import com.zennora.zhaopin.im.msgtype.ZPCJobInfoMsg
import com.zennora.zhaopin.ui.widget.CallPhoneTipDialog
import com.zennora.zhaopin.ui.widget.InputWechatDialog
import com.zennora.zhaopin.utils.RongIMHelper
import com.brinerio.kitmodule.util.Base64Util
import com.brinerio.kitmodule.util.NetClient
import com.brinerio.netmodule.callback.BaseCallBack
import com.brinerio.netmodule.datatype.AllJsonObject
import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

open class ConversationFragmentEX : ConversationFragment() {

    /**
     * Log tag used by the debug lines in the network callbacks below.
     */
    val TAG = "msgEx"

    @Volatile
    var imConversationInfo: IMConversationInfo? = null

    /**
     * 岗位信息
     */
    private var productId: String? = null
    private var productName: String? = null
    private var sayHello: String? = null
    /**
     * Source of the salary, education, work-time, welfare and detail-URL fields packed into the
     * job card by `sendJobInfoMsg`.
     */
    private var productInfo: ProductInfoBean? = null
    /**
     * Only copied into `conversationInfo`; the call button reads `conversationInfo.phone`, so a
     * new number takes effect only after `analysisConversation` stores it.
     */
    private var phone: String? = null

    /**
     * 是否第一次进来
     */
    @Volatile
    private var isFirst = 0
    /**
     * Decoded copy of `imConversationInfo`; after changing it, reserialize it into
     * `imConversationInfo.conversationJsonInfo` and save it through `ConversationDao`, as
     * `analysisConversation` does, or the change is lost on the next visit.
     */
    @Volatile
    internal var conversationInfo: ConversationInfo? = null//本地存储的消息

    /**
     * 消息扩展栏
     */
    private var rongExtension: RongExtension? = null
    /**
     * 常用语弹框
     */
    private var customMsgPop: PopupWindow? = null
    /**
     * 锚点view
     */
    private var anchorView: View? = null

    private var listview: ListView? = null
    /**
     * 修改微信
     */
    private var changeWechatBtn: View? = null
    /**
     * 电话打电话
     */
    private var phoneCallBtn: View? = null
    /**
     * 申请按钮
     */
    private var applyBtn: View? = null
    /**
     * 顶部栏
     */
    internal var topBar: View? = null

    /**
     * Set to "已申请" once `requestImSession` reports `applied == 1`; it is never set back in this
     * class.
     */
    internal var applyTextView: TextView? = null
    /**
     * 系统消息输入条
     */
    private var warnView: View? = null
    /**
     * topContent view
     */
    private var topContent: ConversationTopLinearLayout? = null
    /**
     * 常用语Icon
     */
    private var cyyBtn: View? = null
    /**
     * 常用语列表
     */
    internal var rv_cyy: RecyclerView? = null
    /**
     * 已申请状态
     */
    private var mIsApply: Int = 0

    /**
     * One listener instance, handed to the global `RongIM` instance in `onViewCreated`.
     */
    private var sendMsgListener = RYSendMessageListener()

    /**
     * 初始化收到的intent数据
     * @param data Bundle?
     */
    fun initData(data: Bundle?) {
        // Any exception while reading the Bundle is printed and swallowed, leaving the job fields
        // as they were.
        try {
            if (null != data) {
                // The nullable cast yields null when the key is absent, so `productId`,
                // `productName` and `phone` all become null and no job card is sent later.
                productInfo = data.getSerializable(ConversationActivity.PRODUCT_INFO) as ProductInfoBean?
                productId = productInfo?.basicInfo?.productId
                productName = productInfo?.basicInfo?.title
                phone = productInfo?.basicInfo?.phone
                sayHello = data.getString(ConversationActivity.SAY_HELLO)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 系统消息隐藏输入相关
     */
    protected fun hideExtension() {
        // Only the system-user conversation loses its input bar, canned-phrase button and warning
        // bar; other targets are left unchanged.
        if (targetId.equals(RongIMHelper.SYS_USERID)) {
            rongExtension?.visibility = View.GONE
            cyyBtn?.visibility = View.GONE
            warnView?.visibility = View.GONE
        }
    }

    override fun initFragment(uri: Uri?) {
        super.initFragment(uri)
        // EventBus throws when an object registers twice, so the check guards against repeated
        // `initFragment` calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Same guard on teardown, so an unregistered fragment does not make `unregister` fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 消息自动发送
     */
    fun autoReply() {
        try {
            // The `!!` throws when no account is logged in; the catch below then swallows it and
            // nothing is posted.
            var userId = AccountManager.getAccountInfo()?.userId!!
            // Here `sourceId` is the peer and `targetId` is the current user, the reverse of the
            // roles used in `sendApplyMsg`.
            val params = mapOf(Pair("sourceId", targetId),
                    Pair("targetId", userId),
                    Pair("type", "3"))
            NetClient.newBuilder(context)
                    .baseUrl(BaseURLConfig.ZP_APP_HOST + "v2/im/")
                    .method("ai")
                    .params(params)
                    .callBack(AutoReplyCallback())
                    .sendPost()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Rong's own view IDs are looked up in the inflated layout; the extension and
        // canned-phrase views found here are what `hideExtension` and `initCustomMsgList` act on
        // later.
        anchorView = findViewById(view, io.rong.mcenter.R.id.rc_plugin_layout)
        cyyBtn = findViewById(view, io.rong.imkit.R.id.cyy_btn)
        rongExtension = findViewById(view, io.rong.mcenter.R.id.rc_extension)
        warnView = findViewById(view, io.rong.imkit.R.id.zp_warn)
        rv_cyy = findViewById(view, io.rong.imkit.R.id.rv_custom_msg)
        topContent = findViewById(view, io.rong.imkit.R.id.top_content)
        // A touch-down on the top content returns true only when it closes an open canned-phrase
        // list, consuming that touch; otherwise it returns false and the touch proceeds.
        topContent?.setTouchEventListener(object : ConversationTopLinearLayout.TouchEventListener {
            override fun onTouchDown(): Boolean {
                if (rv_cyy != null && rv_cyy!!.visibility == View.VISIBLE) {
                    rv_cyy?.visibility = View.GONE
                    return true
                }
                return false
            }

            override fun onTouchUp() {

            }
        })
        cyyBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles the list; if `rv_cyy` is null the else branch runs and its safe call
                // does nothing.
                if (rv_cyy != null && rv_cyy!!.visibility == View.GONE) {
                    rv_cyy?.visibility = View.VISIBLE
                } else {
                    rv_cyy?.visibility = View.GONE
                }
            }
        })
        changeWechatBtn = findViewById(view, io.rong.imkit.R.id.wechat_btn)
        phoneCallBtn = findViewById(view, io.rong.imkit.R.id.phone_call_btn)
        applyBtn = findViewById(view, io.rong.imkit.R.id.apply_btn)
        topBar = findViewById(view, io.rong.imkit.R.id.top_bar)
        applyTextView = findViewById(view, io.rong.imkit.R.id.apply_text)

        phoneCallBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // `conversationInfo` is filled asynchronously, so a tap before `queryConversation`
                // finishes opens the dialog with a null number.
                CallPhoneTipDialog(
                        context!!,
                        conversationInfo?.phone
                ).show()
            }

        })
        changeWechatBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                InputWechatDialog(context!!, InputWechatDialog.TOP_BAR, targetId, "").show()
            }

        })
        applyBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // `mIsApply` comes from `requestImSession`; while it is 0 (before the reply or
                // when not applied), a tap submits the resume.
                if (mIsApply != 1) {
                    applyJob()
                }
            }

        })

        listview = findViewById(view, com.zennora.zhaopin.R.id.rc_list)
        // `rv_cyy` must already be found above, or the adapter and click handling are skipped by
        // the safe calls.
        initCustomMsgList()
        RongIM.getInstance().setSendMessageListener(sendMsgListener)
        // Runs asynchronously, so `hideExtension` below executes before the stored conversation is
        // known.
        queryConversation()
        hideExtension()
    }

    /**
     * 查询本地存储的会话信息
     */
    private fun queryConversation() {
        // `subscribeOn` puts the DAO query and JSON parse on the IO scheduler, and `observeOn`
        // delivers the result to `analysisConversation` on the main thread.
        Observable.just(targetId)
                .map {
                    imConversationInfo = ConversationDao.query(it)
                    // A row with null or empty JSON counts as no record and maps to null, the same
                    // as a missing row.
                    if (imConversationInfo != null && !imConversationInfo!!.conversationJsonInfo.isNullOrEmpty()) {
                        return@map JSON.parseObject(imConversationInfo?.conversationJsonInfo, ConversationInfo::class.java)
                    }
                    return@map null
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<ConversationInfo?> {
                    override fun call(t: ConversationInfo?) {
                        analysisConversation(t)
                    }
                })
    }

    /**
     * 解析消息
     * @param data ConversationInfo?
     */
    private fun analysisConversation(data: ConversationInfo?) {
        try {
            conversationInfo = data
            // Three cases: no record and no job hides the top bar; no record with a job creates
            // the first record; an existing record is compared with the current job.
            if (conversationInfo == null) {
                if (productId.isNullOrEmpty()) {

                    // The bar is hidden after a 200 ms delay through the view's message queue
                    // rather than immediately.
                    topBar?.postDelayed(object : Runnable {
                        override fun run() {
                            topBar?.visibility = View.GONE
                        }
                    }, 200)

                } else {
                    // `isFirst` is passed into the job card; it stays 1 for the rest of this
                    // fragment's life and is otherwise 0.
                    isFirst = 1
                    conversationInfo = ConversationInfo()
                    //第一次进来
                    conversationInfo!!.targetId = targetId
                    conversationInfo!!.productId = productId
                    conversationInfo!!.productName = productName
                    conversationInfo!!.phone = phone
                    if (imConversationInfo == null) {
                        imConversationInfo = IMConversationInfo()
                        imConversationInfo!!.targetId = targetId
                        imConversationInfo!!.conversationJsonInfo = JSON.toJSONString(conversationInfo)
                    }
                    // The row is inserted whether it was just built or came from the query with
                    // empty JSON.
                    ConversationDao.insert(imConversationInfo)
                    sendJobInfoMsg()

                }
            } else {
                // When the card was already sent but the greeting was not, only the greeting is
                // sent; with both flags true nothing is resent.
                if (conversationInfo!!.isSentJobInfo) {
                    if (!conversationInfo!!.isSentSayHello) {
                        sendSayHello()
                    }
                }

                // A different job is sent by the block below, so the card goes out once.
                if (!conversationInfo!!.isSentJobInfo && (productId.isNullOrEmpty() || productId.equals(conversationInfo!!.productId))) {
                    sendJobInfoMsg()
                }

                if (!productId.isNullOrEmpty()) {
                    // Example: stored productId "A" and incoming "B". The fields become B's, both
                    // sent flags reset, the row is updated and one card goes out; the earlier
                    // check was skipped because "B" differs from "A".
                    if (!productId.equals(conversationInfo!!.productId)) {
                        conversationInfo!!.productId = productId
                        conversationInfo!!.productName = productName
                        conversationInfo!!.phone = phone
                        conversationInfo!!.isSentJobInfo = false
                        conversationInfo!!.isSentSayHello = false
                        imConversationInfo!!.conversationJsonInfo = JSON.toJSONString(conversationInfo)
                        ConversationDao.update(imConversationInfo)
                        sendJobInfoMsg()
                    }
                }
            }

            // Reached on every path that does not throw, but `requestImSession` does nothing when
            // `conversationInfo` is still null (no record and no job).
            requestImSession()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a screen-wide popup 130 dp tall from `rc_custom_msg`; the background drawable
     * together with `isOutsideTouchable` lets a touch outside dismiss it.
     */
    private fun initPopWindow() {
        val contentView = LayoutInflater.from(context).inflate(com.zennora.zhaopin.R.layout.rc_custom_msg, null)
        customMsgPop = PopupWindow(
                contentView,
                DeviceUtils.getScreenWidth(context),
                DeviceUtils.dp2px(context, 130f))

        customMsgPop?.let {
            it.setBackgroundDrawable(ColorDrawable())
            it.isOutsideTouchable = true
        }
    }

    private fun initCustomMsgList() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_cyy?.layoutManager = layoutManager
        val dataList: MutableList<String> = ArrayList()
        // Fixed canned phrases in display order; a tap sends the tapped text verbatim.
        dataList.add("你好，请问这个岗位还在招人吗？")
        dataList.add("你好，简历已投，请关注")
        dataList.add("请问什么时候可以面试？")
        val cyyAdapter = RecycleViewAdapter(context, dataList)
        rv_cyy?.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rv_cyy?.adapter = cyyAdapter
        // Selecting a phrase sends it as a text message and closes the list.
        cyyAdapter.itemClickListener = object : RecycleViewAdapter.MsgItemClickListener {
            override fun itemClick(msg: String) {
                sendCustomMsg(msg)
                rv_cyy?.visibility = View.GONE
            }
        }
    }

    private fun showPopWindow() {
        // Drops the popup below `anchorView`, raised by 8 dp so it overlaps the anchor slightly.
        customMsgPop?.showAsDropDown(anchorView, 0, -DeviceUtils.dp2px(context, 8f))
    }

    /**
     * 发送自定义消息
     * @param content String
     */
    private fun sendCustomMsg(content: String) {
        val message = TextMessage.obtain(content)
        val msgTxt = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                message)
        // The extra tags the text as a canned phrase, distinguishing it from typed messages with
        // the same text.
        msgTxt.extra = "changYongYu"
        RongIM.getInstance().sendMessage(msgTxt, null, null,
                CustomMsgSendCallback())
    }

    /**
     * 发送岗位信息
     */
    private fun sendJobInfoMsg() {
        // Without a job id or a loaded record there is nothing to describe, so no card is sent.
        if (productId == null || conversationInfo == null) {
            return
        }

        val msg = ZPCJobInfoMsg.obtain(
                productId!!, productName,
                productInfo?.basicInfo?.salary, productInfo?.basicInfo?.edu,
                productInfo?.basicInfo?.workTime, productInfo?.basicInfo?.welfare,
                AccountManager.getAccountInfo()?.zpUserId,
                isFirst, productInfo?.productDetailUrl
        )
        val msgJobInfo = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                msg)
        // "[职位信息]" is passed as both push content and push data; `JobInfoSendCallback` receives
        // the fragment for follow-up handling.
        RongIM.getInstance().sendMessage(
                msgJobInfo,
                "[职位信息]", "[职位信息]", JobInfoSendCallback(this)
        )
    }

    /**
     * 发送打招呼信息
     */
    fun sendSayHello() {
        // Sends only when a stored row exists and the greeting text is non-empty; the row goes to
        // `SayHelloSendCallback`.
        val data = imConversationInfo
        data?.let {
            if (!sayHello.isNullOrEmpty()) {
                val message = TextMessage.obtain(sayHello)
                val msgTxt = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                        message)
                RongIM.getInstance().sendMessage(msgTxt, null, null,
                        SayHelloSendCallback(data, this))
            }
        }

    }

    /**
     * 申请工作
     */
    fun applyJob() {
        try {
            // Applies for the job stored in `conversationInfo`, not the one in `productId`; with
            // no record loaded, nothing is sent.
            conversationInfo?.let { conInfo ->
                val wpBean = WPBean.assemble(conInfo.productId)
                val byteWpDate = JSON.toJSONString(wpBean)
                // `wp` is built in three steps: the `WPBean` is serialized to JSON,
                // Base64-encoded, then URL-encoded as UTF-8.
                val base64String = Base64Util.encode(byteWpDate)
                val wp = URLEncoder.encode(base64String, StandardCharsets.UTF_8.name())

                val params = mapOf(
                        Pair("productId", conInfo.productId),
                        Pair("wp", wp))
                // A missing account makes `!!` throw; the outer catch swallows it and no request
                // is made.
                var sid = AccountManager.getAccountInfo()?.sid!!
                val headers = mapOf(Pair("X-Sid", sid))
                NetClient.newBuilder(context)
                        .baseUrl(BaseURLConfig.ZP_APP_HOST + "v2/resumes/")
                        .method("send")
                        .params(params)
                        .headers(headers)
                        .callBack(ApplyJobCallback(conInfo, this))
                        .sendPost()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 发送申请岗位给招聘者的消息
     * @param productId String?
     * @param productName String?
     */
    fun sendApplyMsg(productId: String?, productName: String?) {
        try {
            // `q` carries a URL-encoded JSON object holding the job id and title.
            val json = JSONObject()
            json.put("productId", productId)
            json.put("productName", productName)
            // Unlike `autoReply`, the current user is `sourceId` and the peer is `targetId`.
            val params = mapOf(
                    Pair("sourceId", AccountManager.getAccountInfo()?.userId!!),
                    Pair("targetId", targetId),
                    Pair("type", "5"),
                    Pair("q", URLEncoder.encode(json.toJSONString(), StandardCharsets.UTF_8.name()))
            )
            var sid = AccountManager.getAccountInfo()?.sid!!
            val headers = mapOf(Pair("X-Sid", sid))
            NetClient.newBuilder(context)
                    .baseUrl(BaseURLConfig.ZP_APP_HOST + "v2/im/")
                    .method("ai")
                    .params(params)
                    .headers(headers)
                    .callBack(object : BaseCallBack<AllJsonObject>() {
                        // Both outcomes are only logged; the caller is not notified.
                        override fun onSuccess(result: AllJsonObject?) {
                            MLogger.d(TAG, "sendApplyMsg - onSuccess")
                        }

                        override fun onFailed(code: String?, message: String?) {
                            MLogger.d(TAG, "sendApplyMsg - onFailed")
                        }

                    })
                    .sendPost()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 查询岗位申请状态
     */
    private fun requestImSession() {
        try {
            conversationInfo?.let {
                val headers = mapOf(Pair("X-Sid", AccountManager.getAccountInfo()?.sid!!))
                // The job id is part of the URL path, so the status returned is for the job in
                // `conversationInfo`.
                NetClient.newBuilder(context)
                        .baseUrl(BaseURLConfig.ZP_APP_HOST + "v2/products/" + it.productId + "/")
                        .method("apply-status")
                        .headers(headers)
                        .callBack(object : BaseCallBack<ApplyStatusBean>() {
                            override fun onSuccess(result: ApplyStatusBean?) {
                                if (result != null) {
                                    // `mIsApply` takes whatever value the server returns, and the
                                    // apply button checks only for 1.
                                    mIsApply = result.applied
                                    if (result.applied == 1) {
                                        applyTextView?.setText("已申请")
                                    }
                                }
                            }

                            override fun onFailed(code: String?, message: String?) {
                                MLogger.d(TAG, "requestImSession - onFailed")
                            }

                        })
                        .sendGet()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on the main thread and, unlike the apply button, calls `applyJob` without checking
     * `mIsApply`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun autoDeliver(event: WebPageEvent.AutoDeliver) {
        applyJob()
    }

}
