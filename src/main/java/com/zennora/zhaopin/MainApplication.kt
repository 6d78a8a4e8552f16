/*
 * Sets up the app's main process: after the base setup it configures the data SDK, loads the
 * native key, starts a background fetch of the home tab settings, starts instant messaging,
 * registers a receiver for push intents and applies keep-alive settings. Tab settings flow from
 * the network into the shared companion field tabs and into shared preferences under preConfig.
 * getTabConfigs reads from those in that order, then falls back to a bundled asset file and
 * finally to three hard-coded tabs. The native methods work only after the library load in init.
 */
package com.zennora.zhaopin

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.os.Handler
import android.widget.Toast
import com.eltetor.base.BaseApplication
import com.eltetor.base.config.BaseURLConfig
import com.eltetor.base.sdk.data.DataContext
import com.eltetor.base.sdk.data.strategy.WKDataStrategy
import com.eltetor.base.utils.JsonUtil
import com.eltetor.base.utils.SPUtils
import com.eltetor.base.utils.Utils
import com.eltetor.base.webview.ZPJsInterface
import com.google.gson.reflect.TypeToken
import io.reactivex.schedulers.Schedulers
import com.zennora.openapi.WKConfig
import com.zennora.openapi.common.utils.WkUtils
import com.zennora.zhaopin.bean.TabConfigEntity
import com.zennora.zhaopin.im.FNotificationReceiver
import com.zennora.zhaopin.utils.RongIMHelper
import com.zennora.zhaopin.net.RetrofitManager
import com.zennora.zhaopin.service.GrayService
import com.zenmen.seckl.AuthConfig
import com.zenmen.seckl.KeepAliveHelper
import com.zenmen.seckl.KeepContext
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap

class MainApplication : BaseApplication() {
    init {
        // Runs at construction, so the external getSecureKey and getEncrypt are bound before
        // initInMainProcess or getEncryptData calls them.
        System.loadLibrary("fsecure-lib");
    }

    private external fun getSecureKey();
    external fun getEncrypt(oriStr: String): String;

    companion object {
        const val preConfig = "preConfig"
        const val showAgreementDialog = "showAgreementDialog"
        const val showGuide = "showGuide"

        /**
         * Lazily casts the base class's singleton, which throws ClassCastException if the running
         * application is not this class.
         */
        val instance: MainApplication by lazy { BaseApplication.getInstance() as MainApplication }
        /**
         * Written by the network callback on an io thread and read by getTabConfigs; it stays null
         * until that request succeeds.
         */
        var tabs: ArrayList<TabConfigEntity>? = null
    }

    override fun onCreate() {
        super.onCreate()
        Utils.closeAndroidPDialog()
    }

    override fun initInMainProcess() {
        super.initInMainProcess()
        WKConfig.init(this, null, WkUtils.getMetaDataValue("DC_AES_KEY", this),
                WkUtils.getMetaDataValue("DC_AES_IV", this), WkUtils.getMetaDataValue("DC_MD5_KEY", this), null)
        DataContext.instance.setStrategy(WKDataStrategy())
        ZPJsInterface.mainActivityCls = MainActivity::class.java
        getSecureKey();
        // The request is asynchronous, so a getTabConfigs call made soon after may still find tabs
        // null and use the cached or default list.
        loadConfigInfo()
        RongIMHelper.instance.initRongIM()
        RongIMHelper.instance.connectRongIMServer()
        addMsgBroadcastReceiver()
        keepAlive()
    }

    @SuppressLint("CheckResult")
    private fun loadConfigInfo() {
        val params = HashMap<String, String>()
        params["source"] = "zp_app"
        // The empty error handler ignores failed requests, which leaves both tabs and the cached
        // JSON as they were.
        RetrofitManager.brokerAPIService.getTabConfig(params).subscribeOn(Schedulers.io())
                .subscribe({
                    val data = it.data
                    // A response without data sets tabs to null, but the cache is only rewritten
                    // when a list arrives, so the earlier cache survives.
                    MainApplication.tabs = data?.home_tabs
                    tabs?.let { fetched ->
                        val json = JsonUtil.toJson(fetched)
                        SPUtils.putSharedPreferences(preConfig, json)
                    }
                }, {
                })
    }

    fun getTabConfigs(): List<TabConfigEntity>? {
        // In debug builds the fetched and cached values are skipped and only the asset
        // config_test.json or the hard-coded tabs are used.
        if (BaseURLConfig.isDebugEnv()) {
            return getDefaultConfig()
        }
        // An empty fetched list counts as missing, so the cache is read instead.
        if (tabs != null && tabs!!.isNotEmpty()) {
            return tabs!!
        }
        return getPreConfigs()
    }

    //获取本地缓存的配置信息
    private fun getPreConfigs(): List<TabConfigEntity> {
        // A missing key returns the "" default, which counts as blank and leads to
        // getDefaultConfig.
        val result = SPUtils.getSharedPreferences(preConfig, "") as? String
        var tabs: ArrayList<TabConfigEntity> = ArrayList()
        if (!result.isNullOrBlank()) {
            val listType = object : TypeToken<List<TabConfigEntity>>() {}.type
            val list: List<TabConfigEntity>? = JsonUtil.fromJsonToList(result!!, listType)
            // If the cached JSON parses to null, an empty list is returned and the defaults are
            // not used.
            if (list != null) {
                tabs = ArrayList(list)
            }
        } else {
            tabs = getDefaultConfig()
        }
        return tabs
    }

    //获取默认assets中的tab配置
    private fun getDefaultConfig(): ArrayList<TabConfigEntity> {
        var tabs: ArrayList<TabConfigEntity> = ArrayList()
        val builder = StringBuilder()
        try {
            val inputStream = assets.open(if (BaseURLConfig.isDebugEnv()) "config_test.json" else "config.json")
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    // Lines are joined without separators, which still gives valid JSON.
                    builder.append(line)
                    line = reader.readLine()
                }
            }
            val json = builder.toString()
            val typeToken = object : TypeToken<List<TabConfigEntity>>() {}.type
            val list: List<TabConfigEntity>? = JsonUtil.fromJsonToList(json, typeToken)
            if (list != null) {
                tabs = ArrayList(list)
            }
        } catch (e: IOException) {
            // Only IOException is caught, so a missing asset leaves tabs empty and the hard-coded
            // tabs below are used.
            e.printStackTrace()
        }
        // An asset that parses to an empty array also lands here, for example giving three tabs
        // with ids 1, 3 and 4, only the first with true as its last argument.
        if (tabs.isEmpty()) {
            val zh = TabConfigEntity(1, "招聘", "https://portal.example/?f=88", true)
            val gm = TabConfigEntity(3, "消息", "", false)
            val wd = TabConfigEntity(4, "我的", "https://portal.example//u/center?f=88", false)
            tabs.add(zh)
            tabs.add(gm)
            tabs.add(wd)
        }
        return tabs
    }

    private fun addMsgBroadcastReceiver() {
        val notificationReceiver = FNotificationReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("io.rong.push.intent.MESSAGE_ARRIVED")
        intentFilter.addAction("io.rong.push.intent.MI_MESSAGE_ARRIVED")
        intentFilter.addAction("io.rong.push.intent.MESSAGE_CLICKED")
        intentFilter.addAction("io.rong.push.intent.MI_MESSAGE_CLICKED")
        intentFilter.addAction("io.rong.push.intent.THIRD_PARTY_PUSH_STATE")
        // Registered on the application context with no matching unregister, so the receiver lasts
        // as long as the process.
        registerReceiver(notificationReceiver, intentFilter)
    }

    fun showToast(str: String) {
        Toast.makeText(applicationContext, str, Toast.LENGTH_LONG).show()
        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one; three seconds after the toast the whole process exits.
        Handler().postDelayed({
            System.exit(0)
        }, 3000)
    }

    override fun getEncryptData(oriStr: String): String? {
        // Delegates to the native getEncrypt, so it works only after the library load in init.
        return getEncrypt(oriStr);
    }

    private fun keepAlive() {
        KeepAliveHelper.setContext(this)
        val builder = KeepContext.KeepConfigBuilder()
                .setDefaultAccountName("com.zennora.zhaopin")
                .setProcessName(":service")
                .setContext(KeepAliveHelper.getContext())
                .setInterval(30).setFlags(23)
                .setAccountName("zhaopin")
        AuthConfig.setWakeReceivers(listOf(GrayService::class.java))
        // The built settings go to the keep-alive library, with GrayService set as the wake
        // receiver.
        AuthConfig.applyConfig(builder.build())
    }
}
