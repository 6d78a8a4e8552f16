package com.brinerio.kitmodule.util;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {

    /**
     * 事件统计
     * @param context 上下文（Activity,Fragment等）
     * @param pageName 页面名称
     */
    public static void doEvent(Context context, String pageName) {
        // Both trackers run in one try, so a failure in the first skips the second.
        try {
            TCAgent.onEvent(context, pageName);
            MobclickAgent.onEvent(context, pageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件统计
     * @param context 上下文（Activity,Fragment等）
     * @param pageName 页面名称
     * @param label 标签
     */
    public static void doEvent(Context context, String pageName, String label) {
        try {
            TCAgent.onEvent(context, pageName, label);
            MobclickAgent.onEvent(context, pageName, label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件统计
     * @param context 上下文（Activity,Fragment等）
     * @param pageName 页面名称
     * @param label 标签
     * @param data 扩展内容
     */
    public static void doEvent(Context context, String pageName, String label, Map<String, String> data) {
        // The label is passed to the first tracker only; the second receives the page name and
        // data.
        try {
            TCAgent.onEvent(context, pageName, label, data);
            MobclickAgent.onEvent(context, pageName, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
