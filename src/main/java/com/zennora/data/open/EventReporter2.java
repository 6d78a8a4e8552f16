/*
 * Queues analytics events for a worker thread once a dispatcher exists. initDispatcher must run
 * first; until then addEvent drops every event. addEvent rewrites each object in the JSON array so
 * that all its non-null values are strings, then serialises the array. It wraps the result with
 * the id, tag and current time in an EventRecord and posts it as a handler message that carries
 * the dispatcher's messageArg.
 */
package com.zennora.data.open;

import android.app.Application;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局事件收集工具类
 *
 */
public final class EventReporter2 {

    /** 配置管理分发 */
    private static ApplicationConfig dispatcher;

    /**
     * 初始化分发者，只初始化一次
     */
    public static synchronized void initDispatcher(Application app, AppInfo appInfo, ConfigHandler handler) {
        // Later calls keep the first dispatcher and ignore their own arguments; synchronized makes
        // this check and the assignment below one atomic step.
        if (null != dispatcher) {
            return;
        }

        dispatcher = new ApplicationConfig(app, appInfo, handler);
    }

    /**
     * 添加一个事件，各值统一转为字符串后交给分发者的处理线程
     *
     * @param eventId    事件id
     * @param tag        标签，为空时使用空串
     * @param jsonDetail json数据
     */
    public static void addEvent(String eventId, String tag, JSONArray jsonDetail) {
        // Events that arrive before initDispatcher are discarded, not buffered.
        if (dispatcher == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        if (tag == null) {
            tag = "";
        }

        // convert non-string values to strings
        for (int i = 0; i < jsonDetail.length(); i++) {
            // For example {"n":3,"ok":true} becomes {"n":"3","ok":"true"}, and JSONObject.NULL
            // becomes the string "null". An element that is not an object makes getJSONObject
            // throw; the exception is caught and the element is left unchanged.
            JSONObject json = null;
            try {
                json = jsonDetail.getJSONObject(i);
                if (null != json) {
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        try {
                            Object jsonValue = json.get(key);
                            if (null != jsonValue && !(jsonValue instanceof String)) {
                                json.put(key, String.valueOf(jsonValue));
                            }
                        } catch (Exception jsonHandleE) {
                            // do nothing here
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

        // The caller's array is changed in place, and it is serialised only after that, so the
        // content carries the string forms.
        String jsonArrayStr = jsonDetail.toString();
        ApplicationConfig config = dispatcher;
        EventRecord record = new EventRecord();
        record.eventId = eventId;
        record.content = jsonArrayStr;
        record.tag = tag;
        record.timestamp = System.currentTimeMillis();
        EventWorker worker = config.worker;
        int messageArg = config.messageArg;
        // The message has code 0, the record as obj and messageArg in arg1. sendMessage hands it
        // to the handler's thread, so addEvent returns without waiting for it to be processed.
        Message message = worker.handler.obtainMessage();
        message.what = 0;
        message.obj = record;
        message.arg1 = messageArg;
        worker.handler.sendMessage(message);
        TraceLog.log("", "add eventId = " + eventId);
    }
}
