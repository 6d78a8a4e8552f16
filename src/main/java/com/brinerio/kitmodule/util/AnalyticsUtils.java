package com.brinerio.kitmodule.util;

import android.content.Context;

import com.g.a.c_2;
import com.tendcloud.tenddata.a_2;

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
            a_2.a(context, pageName);
            c_2.a(context, pageName);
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
            a_2.b(context, pageName, label);
            c_2.a(context, pageName, label);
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
            a_2.a(context, pageName, label, data);
            c_2.a(context, pageName, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
