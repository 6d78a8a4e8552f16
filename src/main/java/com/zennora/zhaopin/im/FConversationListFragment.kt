package com.zennora.zhaopin.im

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.eltetor.base.sdk.login.AccountManager
import com.eltetor.base.utils.SPUtils
import com.eltetor.base.webview.SimpleWebViewActivity
import com.zennora.zhaopin.R
import com.zennora.zhaopin.utils.ConstUtil
import com.zennora.zhaopin.utils.RongIMHelper
import io.rong.imkit.RongContext
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.model.Event
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.adapter.ConversationListAdapter
import io.rong.imlib.model.Conversation

class FConversationListFragment : ConversationListFragment(), View.OnClickListener {
    private var msyqBtn: View? = null
    private var skgwBtn: View? = null
    private var sqjlBtn: View? = null

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        initConversationList()
    }

    private fun initConversationList() {
        // A new adapter is built on every call, so a refresh replaces the previous one.
        setAdapter(ConversationListAdapter(RongContext.getInstance()))
        val builder = StringBuilder().append("rong://")
        val packageName = activity?.applicationInfo?.packageName
        val uri = Uri.parse(builder.append(packageName).toString()).buildUpon().appendPath("conversationlist")
            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
            .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
            .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
            .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
            .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "true").build()
        val types = arrayOf(
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
            Conversation.ConversationType.PUBLIC_SERVICE,
            Conversation.ConversationType.APP_PUBLIC_SERVICE,
            Conversation.ConversationType.SYSTEM, Conversation.ConversationType.DISCUSSION
        )
        setUri(uri)
        // Called last so it runs with the adapter and URI just set.
        onRestoreUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout lacks one of these ids, the lookup gives null and the safe calls skip
        // wiring it.
        msyqBtn = view.findViewById(R.id.msyq_btn)
        skgwBtn = view.findViewById(R.id.skgw_btn)
        sqjlBtn = view.findViewById(R.id.sqjl_btn)

        msyqBtn?.setOnClickListener(this)
        skgwBtn?.setOnClickListener(this)
        sqjlBtn?.setOnClickListener(this)
    }

    fun refreshConversationList() {
        initConversationList()
    }

    override fun onClick(view: View?) {
        // Logged-out users always go to the stored login URL, whichever button was tapped.
        if (!AccountManager.isLogin()) {
            val url = SPUtils.getSharedPreferences(ConstUtil.URL_LOGIN, "") as String
            // context!! throws if the fragment is detached when the click arrives.
            SimpleWebViewActivity.openPage(context!!, url)
            return
        }
        // Stays null for any view id other than the three buttons, so the let block opens nothing.
        var url: String? = null
        when (view?.id) {
            R.id.msyq_btn -> {
                url = SPUtils.getSharedPreferences(ConstUtil.URL_MSYQ, "") as String
            }
            R.id.skgw_btn -> {
                url = SPUtils.getSharedPreferences(ConstUtil.URL_SKGW, "") as String
            }
            R.id.sqjl_btn -> {
                url = SPUtils.getSharedPreferences(ConstUtil.URL_SQJL, "") as String
            }
        }
        url?.let {
            SimpleWebViewActivity.openPage(context!!, it)
        }
    }

    override fun onFinishLoadConversationList(i: Int) {
        super.onFinishLoadConversationList(i)
        // Re-pins the system conversation each time a list load finishes.
        systemTopEvent()
    }

    override fun onUIConversationCreated(uiConversation: UIConversation?) {
        super.onUIConversationCreated(uiConversation)
        // SYS_USERID is the receiver of equals, so a null target id simply compares false.
        if (RongIMHelper.SYS_USERID.equals(uiConversation?.conversationTargetId)) {
            systemTopEvent()
        }
    }

    private fun systemTopEvent() {
        // Passes a top event with true for the SYSTEM conversation SYS_USERID straight to this
        // fragment's own event handler.
        onEventMainThread(
            Event.ConversationTopEvent(
                Conversation.ConversationType.SYSTEM,
                RongIMHelper.SYS_USERID, true
            )
        )
    }
}
