package com.zennora.zhaopin

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.base.ui.tablayout.CommonTabLayout
import com.eltetor.base.BaseApplication
import com.eltetor.base.bean.LoginRequest
import com.eltetor.base.bean.ReLoginRequest
import com.eltetor.base.sdk.login.AccountManager
import com.eltetor.base.ui.BaseActivity
import com.eltetor.base.utils.SPUtils
import com.eltetor.base.webview.BaseWebFragment
import com.eltetor.base.webview.SimpleWebViewActivity
import com.eltetor.base.webview.event.WebPageEvent
import com.zennora.home.im.ConversationActivity
import com.eltetor.base.utils.JsonUtil
import com.zennora.zhaopin.bean.ProductInfoBean
import com.zennora.zhaopin.im.FConversationListFragment
import com.zennora.zhaopin.ui.widget.PermissionDialogFragment
import com.zennora.zhaopin.utils.RongIMHelper
import com.zennora.zhaopin.utils.ConstUtil
import com.zennora.zhaopin.utils.PageTransfer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Home screen: bottom tabs from MainApplication.getTabConfigs(), each web tab showing its link in a
 * BaseWebFragment; deep links in the starting intent go through PageTransfer. It also answers the
 * pages' account events: login state, the URLs they hand over, and login requests.
 */
class MainActivity : BaseActivity() {

    private lateinit var tabLayout: CommonTabLayout
    private lateinit var pageTransfer: PageTransfer
    private val fragments = ArrayList<Fragment>()
    private var pendingLogin: WebPageEvent.WebLoginRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabLayout = findViewById<CommonTabLayout>(R.id.main_tab_layout)!!
        // A null tab config gives an empty tab bar.
        val tabs = MainApplication.instance.getTabConfigs().orEmpty()
        tabs.forEach {
            // A tab without a link is the chat list. Every other tab is a web page of its link.
            fragments.add(if (it.link.isNotEmpty()) BaseWebFragment.newInstance(it.link) else FConversationListFragment())
        }
        // Entries are made in the same order as fragments, so a tab position is also the fragment
        // index.
        tabLayout.setTabData(tabs.map { MainTabEntity(it.title, R.drawable.main_tab_selected, R.drawable.main_tab_normal) })
        tabLayout.setOnTabSelectListener(object : CommonTabLayout.OnTabSelectListener {
            override fun onTabSelect(position: Int) = showTab(position)
        })
        // The first tab marked firstShow is selected. When no tab is marked, -1 is clamped to the
        // first tab.
        tabLayout.currentTab = Math.max(0, tabs.indexOfFirst { it.firstShow })
        EventBus.getDefault().register(this)
        pageTransfer = PageTransfer(this, tabLayout)
        pageTransfer.transfer(intent?.data)
        // The agreement dialog comes back on every launch until the user accepts. Declining only
        // shows a toast.
        if (SPUtils.getSharedPreferences(MainApplication.showAgreementDialog, true) as Boolean) {
            showAgreementDialog()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        pageTransfer.transfer(intent?.data)
    }

    private fun showTab(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            if (index == position) {
                // A fragment is added on its first selection and afterwards only shown or hidden,
                // so a web tab keeps its page.
                if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.main_container, fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        // Committed at once and allowing state loss, so a tab switch after onSaveInstanceState
        // still goes through.
        transaction.commitNowAllowingStateLoss()
    }

    private fun showAgreementDialog() {
        val dialog = PermissionDialogFragment()
        dialog.setListener(object : PermissionDialogFragment.OnClickListener {
            override fun onOk() {
                SPUtils.putSharedPreferences(MainApplication.showAgreementDialog, false)
            }

            override fun onDenied() {
                MainApplication.instance.showToast(getString(R.string.agreement_denied))
            }
        })
        dialog.show(supportFragmentManager, "agreement")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusChanged(event: WebPageEvent.LoginStatusChanged) {
        if (event.isLogin) {
            AccountManager.saveAndRefreshUserInfo(event.data)
            RongIMHelper.instance.connectRongIMServer()
            BaseApplication.getInstance().currentUserInfo = JSONObject(event.data)
            SPUtils.putSharedPreferences(ConstUtil.IS_HAS_LOGIN, true)
            // The page that asked for login gets its answer now. Clearing pendingLogin afterwards
            // makes sure it is answered only once.
            pendingLogin?.let { EventBus.getDefault().post(WebPageEvent.WebLoginResult(true, it)) }
            pendingLogin = null
        } else {
            AccountManager.logout()
            BaseApplication.getInstance().currentUserInfo = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenChatList(event: WebPageEvent.OpenChatList) {
        // The chat list tab is found by its fragment type, not by a fixed position.
        tabLayout.currentTab = fragments.indexOfFirst { it is FConversationListFragment }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenChat(event: WebPageEvent.OpenChat) {
        // A missing or unparsable productInfo gives an empty bean, so the chat still opens. A
        // given detail URL replaces the one in productInfo.
        val product = JsonUtil.fromJson(event.productInfo, ProductInfoBean::class.java) ?: ProductInfoBean()
        if (event.productDetailUrl.isNotEmpty()) product.productDetailUrl = event.productDetailUrl
        val extras = Bundle()
        extras.putSerializable(ConversationActivity.PRODUCT_INFO, product)
        extras.putString(ConversationActivity.SAY_HELLO, event.sayHello)
        RongIMHelper.instance.startPrivateChat(this, event.targetId, event.title, extras)
    }

    /** The pages' unread count shows on the message tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadMsg(event: WebPageEvent.UnreadMsg) {
        tabLayout.showMsg(fragments.indexOfFirst { it is FConversationListFragment }, event.count)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInitUrl(event: WebPageEvent.InitUrl) {
        // The URLs are kept for later screens. openLoginPage reads URL_LOGIN from here.
        SPUtils.putSharedPreferences(ConstUtil.URL_MSYQ, event.msyqUrl)
        SPUtils.putSharedPreferences(ConstUtil.URL_SKGW, event.skgwUrl)
        SPUtils.putSharedPreferences(ConstUtil.URL_SQJL, event.sqjlUrl)
        SPUtils.putSharedPreferences(ConstUtil.RESUME_ID, event.resumeId)
        SPUtils.putSharedPreferences(ConstUtil.URL_RESUME, event.createResumeUrl)
        SPUtils.putSharedPreferences(ConstUtil.URL_LOGIN, event.loginUrl)
    }

    /**
     * A logged-in user is answered at once; otherwise the login page opens, unless the browser
     * offers quick login first, and the answer waits for the login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginRequest(event: LoginRequest) {
        // Only login requests coming from web pages are handled here.
        if (!TextUtils.equals(event.type, LoginRequest.TYPE_WEB_LOGIN)) return
        if (AccountManager.isLogin()) {
            EventBus.getDefault().post(WebPageEvent.WebLoginResult(true, event.data))
            return
        }
        // Held until a successful LoginStatusChanged answers it. A newer request replaces an older
        // one.
        pendingLogin = event.data
        // The login page opens unless the user has logged in before and the browser screen is in
        // front. In that case the browser screen offers quick login instead.
        if (SPUtils.getSharedPreferences(ConstUtil.IS_HAS_LOGIN, false) != true || BaseApplication.getInstance().currentActivity !is SimpleWebViewActivity) {
            openLoginPage()
        }
    }

    /** Quick login is the sign-in SDK; its result comes back as LoginStatusChanged. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReLoginRequest(event: ReLoginRequest) {
        // Kept so that the result of the forced login reaches the waiting page.
        pendingLogin = event.request.data
        AccountManager.loginForce(this, "quick_login")
    }

    private fun openLoginPage() {
        val url = SPUtils.getSharedPreferences(ConstUtil.URL_LOGIN, "") as String
        // Nothing opens until a page has sent InitUrl with a login URL.
        if (url.isNotEmpty()) SimpleWebViewActivity.openPage(this, url)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDaDian(event: WebPageEvent.DaDianEvent) = com.brinerio.kitmodule.util.ZpEvent.newBuilder().actionId(event.actionId).actionParams(event.params).request()

    override fun onDestroy() {
        // Unregistered first, so no event reaches the activity after pageTransfer has been
        // released.
        EventBus.getDefault().unregister(this)
        pageTransfer.onDestroy()
        super.onDestroy()
    }
}
