/*
 * Public entry point for event and page tracking. Each tracking call rejects an empty key, takes
 * the timestamp on the calling thread and hands a task to TaskExecutor, so the caller does not
 * wait for the work. onEvent and trackInternalEvent both go through trackEvent and differ only in
 * the public flag. A debug mode chosen before init has captured the application context is held in
 * pendingDebugType, and init then applies it.
 */
package com.zennora.data.open;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennora.open.data.report.WKBusinessPublicParams;
import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.wkid.WKID;

import java.util.Map;

/**
 * WKData SDK 主类，实现事件上报。
 */

public class WKData {

    /** 测试模式类型：DC */
    public static final int TYPE_DC = 0;
    public static final int TYPE_MDA = 1;

    /** 调试模式类型：MDA */
    public static final int TYPE = TYPE_MDA;

    /**
     * One page tracker is shared by the whole process; init binds it to the application.
     */
    static PageState sessionTracker = new PageState();

    private static Context appContext;
    /** 调试模式类型 */
    private static int pendingDebugType = TYPE_DC;

    /**
     * appContext is set here and nowhere else. The mode saved by an earlier setDebugMode call is
     * passed to AgentConfig, and overseas builds turn on high privacy before the reporter and the
     * page tracker start.
     */
    private static synchronized void init() {

        WKCommon common = WKCommon.getInstance();
        appContext = common.getApplication().getApplicationContext();
        AgentConfig.setMode(pendingDebugType);
        if (common.isOverSea()) {
            //海外打开超级限制
            WKDataConfig.setHighPrivacy(true);
        }

        SdkInfo.version = "4.1.2";
        EventReporter.init();
        sessionTracker.initialize(common.getApplication());
    }
    
    /**
     * 分发埋点数据
     * @param isPublicEvent true 为公开的 onEvent 上报，false 为内部保留事件
     * @param eventId 事件标识，不能为空
     * @param dynamicExtra 扩展信息
     * @param duration 事件持续时间的时长
     */
    private static void trackEvent(boolean isPublicEvent, String eventId, Map dynamicExtra, long duration) {
        
        if (TextUtils.isEmpty(eventId)) {
            Log.w("WKData", "onEvent funId is null");
            return;
        }

        // The time is taken here, not inside the task, so it records when the call was made rather
        // than when the task ran.
        long timeStamp = System.currentTimeMillis();
        TaskExecutor.execute(new ForwardTrackTask(isPublicEvent, eventId, dynamicExtra, timeStamp, duration));
    }

    public static void setDebugMode(boolean isDebug) {
        EventReporter.setDebugMode(isDebug);
        if (isDebug) {
            // appContext stays null until init has run, and in that case the choice goes to
            // pendingDebugType instead of AgentConfig.
            applyDebugMode(TYPE_MDA, appContext);
        } else {
            applyDebugMode(TYPE_DC, appContext);
        }
    }
    
    /**
     * 调试模式设置，appContext 尚未获取时暂存，待初始化时再应用
     * @param type 可选{@link #TYPE_DC}，{@link #TYPE_MDA}
     * @param appContext 如果为{@code null}，则暂缓应用设置
     */
    private static void applyDebugMode(int type, Context appContext) {
        // For example, setDebugMode(true) before init stores TYPE_MDA here, and init then passes
        // it to AgentConfig.setMode.
        if (appContext == null) {
            WKData.pendingDebugType = type;
        } else {
            AgentConfig.setMode(type);
        }
    }

    static PageState getSessionTracker() {
        return sessionTracker;
    }

    /**
     * 开始一个页面的统计信息
     * @param page 页面名称，不能为空
     */
    public static void onPageStart(String page) {
        // PageTrackTask receives null params in this case.
        onPageStart(page, null);
    }

    /**
     * 开始一个页面的统计信息
     * @param page 页面名称，不能为空
     * @param params 页面参数
     */
    public static void onPageStart(String page, Map params) {
        if (TextUtils.isEmpty(page)) {
            ErrorLogger.w("onPageStart page is null");
            return;
        }

        long timeStamp = System.currentTimeMillis();
        TaskExecutor.execute(new PageTrackTask(page, timeStamp, params));
    }

    /**
     * 结束一个页面的统计信息
     * @param page 页面名称，不能为空
     */
    public static void onPageEnd(String page) {
        if (TextUtils.isEmpty(page)) {
            Log.w("WKData", "onPageEnd page is null");
            return;
        }

        long timeStamp = System.currentTimeMillis();
        // The two onPageEnd overloads use different task types; only the overload with params uses
        // PageEventWithParamsTask.
        TaskExecutor.execute(new PageEndTask(page, timeStamp));
    }

    /**
     * 结束一个页面的统计信息，携带页面信息
     * @param page 页面名称，不能为空
     * @param params 页面参数
     */
    public static void onPageEnd(String page, Map params) {
        if (TextUtils.isEmpty(page)) {
            Log.w("WKData", "onPageEnd page is null");
            return;
        }

        long timeStamp = System.currentTimeMillis();
        TaskExecutor.execute(new PageEventWithParamsTask(page, timeStamp, params));
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map dynamicExtra) {
        // -1 is passed as the duration when the caller gives none.
        onEvent(eventId, dynamicExtra, -1);
    }

    /**
     * 发送带时长的事件
     * @param eventId 事件标识，不能为空
     * @param dynamicExtra 扩展信息
     * @param duration 事件持续时间的时长
     */
    @Deprecated
    public static void onEvent(String eventId, Map dynamicExtra, long duration) {
        trackEvent(true, eventId, dynamicExtra, duration);
    }

    /**
     * 内部使用的API
     */
    static void trackInternalEvent(String eventId, Map dynamicExtra) {
        // The false flag separates reserved internal events, such as those built by WKDataExt,
        // from public onEvent calls.
        trackEvent(false, eventId, dynamicExtra, -1);
    }

    /**
     * 设置应用的DeviceId
     */
    public static void setAppDeviceId(String deviceId) {
        EventReporter.setAppDeviceId(deviceId);
    }

    /**
     * 获取WKData的DeviceId.
     * @param context {@link Context}，为空时返回{@code null}
     * @return deviceId
     */
    public static String getSDKDeviceId(Context context) {
        // A null context returns null without asking WKID.
        if (null == context) {
            ErrorLogger.error("getSDKDeviceId context is null");
            return null;
        }
        return WKID.getInstance().get(context);
    }

    /**
     * 设置业务通用参数。
     * @param publicParams 业务通用参数
     */
    public static void setBusinessPublicParams(WKBusinessPublicParams publicParams) {
        EventReporter.setBusinessPublicParams(publicParams);
    }

    /**
     * 获取SDK版本号
     * @return 版本号字符串
     */
    public static String getSDKVersion() {
        return "4.1.2";
    }

}
