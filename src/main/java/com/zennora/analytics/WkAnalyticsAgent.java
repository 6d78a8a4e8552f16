/*
 * Collects app analytics through static calls: page start and end, custom events, registration,
 * sign-in and sign-out, payment steps, charges, rewards and item purchase or use. Each public call
 * checks its input, stamps the current time on the calling thread, and queues an AgentTask on
 * TaskExecutor that hands the event to one shared AnalyticsEngine. initialize must run first to
 * set up the engine and the application context; a debug mode chosen before that is kept and
 * applied during initialize. The signed-in user id and pending payment-start parameters live in
 * static fields and are merged into later events.
 */
package com.zennora.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennora.openapi.common.WKCommon;

import java.util.HashMap;
import java.util.Map;

public class WkAnalyticsAgent {
    /**
     * Written by applyDebugMode only while appContext is still null; initialize passes it on to
     * AgentConfig, so a debug choice made early is not lost.
     */
    private static int pendingDebugMode; //默认为0关闭debug模式
    private static AnalyticsEngine engine = new AnalyticsEngine();
    /**
     * Start parameters keyed by orderId, held from onPayStart until onPaySuccess, onPayCancel or
     * onPayError consumes and removes the entry.
     */
    private static Map<String, Map<String, String>> pendingPayments = new HashMap<String, Map<String, String>>();
    /**
     * Set by onProfileSignIn and cleared by onProfileSignOff; while set, it is added as "$uid" to
     * payment, charge, reward and item events.
     */
    private static String currentUserId;
    /**
     * Stays null until initialize runs, which is how applyDebugMode tells whether the SDK is
     * ready.
     */
    private static Context appContext;

    /**
     * Reads the configuration from the WKCommon singleton and forwards it to initialize; the md5
     * key fills the rsaKey argument.
     */
    private static synchronized void init() {
        WKCommon wkCommon = WKCommon.getInstance();
        initialize(wkCommon.getApplication(), wkCommon.getAppId(), wkCommon.getAesKey(),
                wkCommon.getAesIv(), wkCommon.getMd5Key(), wkCommon.getChannel());
    }


    /**
     * 初始化数据统计SDK
     *
     * @param application Application 的实例
     * @param productId   app id
     * @param aesKey      encrypt key
     * @param aesIv       encrypt iv
     * @param rsaKey      sign key
     * @param channelId   product channel
     */
    @Deprecated
    public static synchronized void initialize(Application application, String productId, String aesKey, String aesIv, String rsaKey, String channelId) {
        appContext = application.getApplicationContext();
        // Applies any debug mode requested before initialization.
        AgentConfig.apply(pendingDebugMode, application.getApplicationContext());
        engine.initialize(application, productId, aesKey,aesIv, rsaKey, channelId);
    }

    /**
     * 记录页面开始
     *
     * @param pageName 页面名称或activity名称
     */
    @Deprecated
    public static void onPageStart(final String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            Log.w("WKData", "onPageStart page is null");
            return;
        }
        // The time is taken here rather than inside the task, so a queue delay in TaskExecutor
        // does not shift the recorded time.
        final long time = System.currentTimeMillis();
        TaskExecutor.execute(new AgentTask() {
            @Override
            public void run() {
                engine.startPage(pageName, time);
            }
        });
    }

    /**
     * 记录页面结束
     *
     * @param pageName 页面名称或activity名称
     */
    @Deprecated
    public static void onPageEnd(final String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            Log.w("WKData", "onPageEnd page is null");
            return;
        }
        final long time = System.currentTimeMillis();
        TaskExecutor.execute(new AgentTask() {
            @Override
            public void run() {
                engine.endPage(pageName, time);
            }
        });
    }

    /**
     * 记录一个事件
     *
     * @param funId    事件id
     * @param map      附加参数
     * @param duration 某一过程所占的时长
     */
    @Deprecated
    public static void onEvent(final String funId, final Map<String, String> map, final long duration) {
        // Public events are always recorded as duration events; untimed ones go through
        // recordUntimedEvent.
        recordEvent(true,funId, map, duration);
    }

    private static void recordEvent(final boolean isDuration, final String funId, final Map<String, String> map, final long duration) {
        if (TextUtils.isEmpty(funId)) {
            Log.w("WKData", "onEvent funId is null");
            return;
        }
        final long time = System.currentTimeMillis();
        TaskExecutor.execute(new AgentTask() {
            @Override
            public void run() {
                engine.recordEvent(isDuration,funId, map, time, duration);
            }
        });
    }

    private static void recordUntimedEvent(final String funId, final Map<String, String> map) {
        // -1 together with isDuration false marks an event that carries no duration.
        recordEvent(false,funId, map, -1L);
    }

    /**
     * 发送一个注册的事件
     *
     * @param provider 注册用户id的提供者，可空
     * @param uid      注册的用户id
     */
    @Deprecated
    public static void onRegister(final String provider, final String uid) {
        if (TextUtils.isEmpty(uid)) {
            Log.w("WKData", "onRegisterUser userId is empty");
            return;
        }
        Map<String, String> m = new HashMap<String, String>(2);
        // An empty provider is left out of the map rather than sent as an empty value.
        if (!TextUtils.isEmpty(provider)) {
            m.put("provider", provider);
        }
        m.put("$uid", uid);
        recordUntimedEvent("$register", m);
    }

    /**
     * 发送一个用户登录成功的事件
     *
     * @param provider 登录帐号的提供者，可空
     * @param uid      登录的用户id
     */
    @Deprecated
    public static void onProfileSignIn(final String provider, final String uid) {
        if (TextUtils.isEmpty(uid)) {
            Log.w("WKData", "onProfileSignIn userId is empty");
            return;
        }
        // Stored before the login event is queued, so any event recorded afterwards already
        // carries this id.
        WkAnalyticsAgent.currentUserId = uid;
        Map<String, String> m = new HashMap<String, String>(2);
        if (!TextUtils.isEmpty(provider)) {
            m.put("provider", provider);
        }
        m.put("$uid", uid);
        recordUntimedEvent("$login", m);
    }

    /**
     * 发送一个用户注销的事件，并清除当前用户id
     */
    @Deprecated
    public static void onProfileSignOff() {
        Map<String, String> m = new HashMap<String, String>(1);
        // Recorded before the id is cleared so the logout names the leaving user; if nobody signed
        // in, "$uid" maps to null.
        m.put("$uid", WkAnalyticsAgent.currentUserId);
        recordUntimedEvent("$logout", m);
        WkAnalyticsAgent.currentUserId = null;
    }

    /**
     * 统计付费开始
     *
     * @param orderId  支付订单id，唯一标识该次订单
     * @param cash     现金额度
     * @param item     虚拟币种类
     * @param amount   虚拟币数量
     * @param currency 来源
     */
    @Deprecated
    public static void onPayStart(final String orderId, final double cash, final String item, final int amount, final int currency) {
        if(cash < 0){
            return;
        }
        if(TextUtils.isEmpty(orderId)){
            return;
        }
        Map<String, String> parameters = new HashMap<String, String>(6);
        parameters.put("cash", Double.toString(cash));
        parameters.put("item", item);
        // The engine takes only String values, so numbers are turned into text, e.g. amount 5
        // becomes "5" and cash 6 becomes "6.0".
        parameters.put("number", amount + "");
        parameters.put("source", currency + "");
        parameters.put("orderId", orderId);
        if (!TextUtils.isEmpty(WkAnalyticsAgent.currentUserId)) {
            parameters.put("$uid", WkAnalyticsAgent.currentUserId);
        }
        // A repeated orderId replaces the earlier start parameters.
        pendingPayments.put(orderId, parameters);
        recordUntimedEvent("$paystart", parameters);
    }

    /**
     * 统计付费成功
     *
     * @param orderId 支付订单id
     */
    @Deprecated
    public static void onPaySuccess(final String orderId) {
        if(TextUtils.isEmpty(orderId)){
            return;
        }
        Map<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("orderId", orderId);
        if (!TextUtils.isEmpty(WkAnalyticsAgent.currentUserId)) {
            parameters.put("$uid", WkAnalyticsAgent.currentUserId);
        }
        // putAll runs after this method's own puts, so start values win on shared keys: a payment
        // started as user "u1" and finished after signing in as "u2" reports "u1". If the start
        // had no "$uid", the current one stays. Removing the entry means a second call with the
        // same orderId reports only orderId and the current user.
        if (pendingPayments.containsKey(orderId)) {
            Map<String, String> startMap = pendingPayments.get(orderId);
            if (startMap != null) {
                parameters.putAll(startMap);
            }
            pendingPayments.remove(orderId);
        }
        recordUntimedEvent("$paysuccess", parameters);
    }

    /**
     * 统计付费取消
     *
     * @param orderId 支付订单id
     */
    @Deprecated
    public static void onPayCancel(final String orderId) {
        if(TextUtils.isEmpty(orderId)){
            return;
        }
        Map<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("orderId", orderId);
        if (!TextUtils.isEmpty(WkAnalyticsAgent.currentUserId)) {
            parameters.put("$uid", WkAnalyticsAgent.currentUserId);
        }
        // Merges and consumes the start parameters the same way onPaySuccess does.
        if (pendingPayments.containsKey(orderId)) {
            Map<String, String> startMap = pendingPayments.get(orderId);
            if (startMap != null) {
                parameters.putAll(startMap);
            }
            pendingPayments.remove(orderId);
        }
        recordUntimedEvent("$paycancel", parameters);
    }

    /**
     * 统计付费失败
     *
     * @param orderId 支付订单id
     * @param error   支付失败信息
     */
    @Deprecated
    public static void onPayError(final String orderId, final String error) {
        if(TextUtils.isEmpty(orderId)){
            return;
        }
        Map<String, String> parameters = new HashMap<String, String>(3);
        parameters.put("orderId", orderId);
        parameters.put("label", error);
        if (!TextUtils.isEmpty(WkAnalyticsAgent.currentUserId)) {
            parameters.put("$uid", WkAnalyticsAgent.currentUserId);
        }
        // "label" is never in a start map, so the error text survives the merge; orderId and
        // "$uid" follow the same rules as onPaySuccess.
        if (pendingPayments.containsKey(orderId)) {
            Map<String, String> startMap = pendingPayments.get(orderId);
            if (startMap != null) {
                parameters.putAll(startMap);
            }
            pendingPayments.remove(orderId);
        }
        recordUntimedEvent("$payerror", parameters);
    }

    /**
     * 充值
     *
     * @param cash 现金额度
     */
    @Deprecated
    public static void onCharge(final double cash) {
        // Negative amounts are dropped without logging; zero is accepted.
        if(cash < 0){
            return;
        }
        Map<String, String> parameters = new HashMap<String, String>(2);
        parameters.put("amount", Double.toString(cash));
        if (!TextUtils.isEmpty(WkAnalyticsAgent.currentUserId)) {
            parameters.put("$uid", WkAnalyticsAgent.currentUserId);
        }
        recordUntimedEvent("$charge", parameters);
    }

    /**
     * 统计奖励
     *
     * @param virtualCoin 虚拟币数量
     * @param reason      原因
     */
    @Deprecated
    public static void onReward(final double virtualCoin, final String reason) {
        // Same rule as onCharge: negative values are skipped and zero is recorded.
        if (virtualCoin < 0)
            return;
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("reason", reason);
        params.put("amount", Double.toString(virtualCoin));
        if (!TextUtils.isEmpty(WkAnalyticsAgent.currentUserId)) {
            params.put("$uid", WkAnalyticsAgent.currentUserId);
        }
        recordUntimedEvent("$reward", params);
    }

    /**
     * 统计购买道具
     *
     * @param item        道具名称
     * @param amount      道具数量
     * @param virtualCoin 该次购买花费的虚拟币数量
     */
    @Deprecated
    public static void onPurchase(final String item, final int amount, final double virtualCoin) {
        if (virtualCoin < 0) return;
        if (TextUtils.isEmpty(item)) return;
        Map<String, String> parameters = new HashMap<String, String>(4);
        parameters.put("item", item);
        parameters.put("number", amount + "");
        parameters.put("amount", Double.toString(virtualCoin));
        if (!TextUtils.isEmpty(WkAnalyticsAgent.currentUserId)) {
            parameters.put("$uid", WkAnalyticsAgent.currentUserId);
        }
        recordUntimedEvent("$purchase", parameters);

    }

    /**
     * 统计使用道具
     *
     * @param item   道具名称
     * @param amount 道具数量
     */
    @Deprecated
    public static void onUse(final String item, final int amount) {
        if (TextUtils.isEmpty(item)) return;

        Map<String, String> parameters = new HashMap<String, String>(3);
        parameters.put("item", item);
        parameters.put("number", amount + "");
        if (!TextUtils.isEmpty(WkAnalyticsAgent.currentUserId)) {
            parameters.put("$uid", WkAnalyticsAgent.currentUserId);
        }
        recordUntimedEvent("$use", parameters);

    }

    /**
     * 设置是否开启debug模式
     *
     * @param debug true 为开启debug输出，false 为关闭
     */
    @Deprecated
    public static void setDebugMode(boolean debug) {
        // Before initialize, appContext is null, so the value is only stored until initialization.
        if (debug) {
            applyDebugMode(1, appContext);
        } else {
            applyDebugMode(0, appContext);
        }
    }

    /**
     * Code 1 means debug on and 0 means off, matching the check in isDebugEnable.
     */
    static void applyDebugMode(int code, Context context) {
        // 尚未初始化时先保存，初始化时再应用
        if (context == null) {
            pendingDebugMode = code;
        } else {
            AgentConfig.apply(code, context);
        }
    }

    static boolean isDebugEnable() {
        return AgentConfig.debugMode == 1;
    }

    static void setRealtimeDebug(boolean realtime) {
        AgentConfig.realtimeDebug = realtime;
    }

    static boolean isInDbFailureMock() {
        return AgentConfig.dbFailureMock;
    }

    static void setDbFailureMock(boolean failure) {
        AgentConfig.dbFailureMock = failure;
    }

    static boolean isRealtimeDebugEnable() {
        return AgentConfig.realtimeDebug;
    }

    /**
     * Index 4 on a three-element array throws ArrayIndexOutOfBoundsException, which is caught and
     * passed to ErrorReporter under the tag "TriggerSelfError" to exercise the error-reporting
     * path.
     */
    static void triggerError() {
        try {
            int[] array = new int[3];
            int e = 4;
            int check = array[e];
        } catch (Throwable th) {
            ErrorReporter.report(th, "TriggerSelfError");
        }
    }

    /**
     * 开发者自行设置的设备id
     */
    @Deprecated
    public static void setAppDeviceId(String appDeviceId) {
        // Null or empty clears the id; otherwise the value is trimmed, e.g. " dev42 " becomes
        // "dev42". A value of only spaces trims to empty and leaves the previous id unchanged.
        if (TextUtils.isEmpty(appDeviceId)) {
            AgentConfig.appDeviceId = null;
        } else {
            if (!TextUtils.isEmpty(appDeviceId)) {
                String trimmed = appDeviceId.trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    AgentConfig.appDeviceId = trimmed;
                }
            }
        }
    }

    /**
     * Lets WkMultiProcessAgentService reach the same engine instance that this class feeds.
     */
    static AnalyticsEngine getEngine() {
        return engine;
    }
}
