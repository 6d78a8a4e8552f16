package com.brinerio.kitmodule.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinerio.netmodule.callback.BaseCallBack;
import com.brinerio.netmodule.datatype.AllJsonObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's small HTTP client for the recruiting API: the url is baseUrl + method, params go in the
 * query (GET) or as a form (POST). A reply {"retCd":200,"retMsg":..,"data":..} is a success whose
 * data reaches the callback as its type; any other retCd, or a failed request, reaches onFailed.
 */
public class NetClient {
    /**
     * One client serves every request, so all requests share its connections. Connecting and
     * reading each time out after 10 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * Results are posted here so callbacks run on the main thread, whatever thread OkHttp replies
     * on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String baseUrl = "";
        private String method = "";
        /**
         * The maps default to empty so the send loops need no null check. params() and headers()
         * must not be given null.
         */
        private Map<String, ?> params = Collections.emptyMap();
        private Map<String, String> headers = Collections.emptyMap();
        /**
         * With no callback, results are dropped and the reply is converted as AllJsonObject.
         */
        private BaseCallBack<?> callBack;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder callBack(BaseCallBack<?> callBack) {
            this.callBack = callBack;
            return this;
        }

        public void sendGet() {
            // Joined by plain concatenation, so baseUrl must end with the separating slash.
            HttpUrl url = HttpUrl.parse(baseUrl + method);
            // An unparsable URL is reported as code "-1" through the callback, not thrown.
            if (url == null) {
                failed("-1", "bad url " + baseUrl + method);
                return;
            }
            HttpUrl.Builder builder = url.newBuilder();
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Null-valued params are left out; others are sent as String.valueOf, e.g. 3
                // becomes "3".
                if (e.getValue() != null) builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            send(new Request.Builder().url(builder.build()).get());
        }

        public void sendPost() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            Request.Builder request;
            try {
                // url(String) throws IllegalArgumentException for a bad URL. It is caught so a
                // POST reports the same way a GET does.
                request = new Request.Builder().url(baseUrl + method).post(form.build());
            } catch (IllegalArgumentException e) {
                failed("-1", e.getMessage());
                return;
            }
            send(request);
        }

        private void send(Request.Builder request) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header() replaces any earlier value with the same name.
                request.header(e.getKey(), e.getValue());
            }
            CLIENT.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors and timeouts arrive here as code "-1" with the exception
                    // message.
                    failed("-1", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read before the status check; string() also closes it, on every
                    // path.
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx reply uses the HTTP status as its code, e.g. "404".
                        failed(String.valueOf(response.code()), response.message());
                        return;
                    }
                    JSONObject json;
                    try {
                        json = JSON.parseObject(body);
                    } catch (RuntimeException e) {
                        failed("-1", "bad reply");
                        return;
                    }
                    // getString turns a numeric retCd into text, so both 200 and "200" pass.
                    String code = json == null ? null : json.getString("retCd");
                    if (!"200".equals(code)) {
                        // Code and message are null when the reply is not a JSON object or lacks
                        // them.
                        failed(code, json == null ? null : json.getString("retMsg"));
                        return;
                    }
                    Object result;
                    try {
                        // data that does not fit the callback's type is reported as "bad data".
                        result = convert(json);
                    } catch (RuntimeException e) {
                        failed("-1", "bad data");
                        return;
                    }
                    succeeded(result);
                }
            });
        }

        private Object convert(JSONObject json) {
            Type type = callBack == null ? AllJsonObject.class : callBack.getResultType();
            // AllJsonObject callers get the whole reply, retCd and retMsg included, not just data.
            if (type == AllJsonObject.class) {
                return new AllJsonObject(json);
            }
            String data = json.getString("data");
            // A reply without data succeeds with null.
            return data == null ? null : JSON.parseObject(data, type);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void succeeded(final Object result) {
            // Raw type, since the result type is only known at runtime.
            final BaseCallBack cb = callBack;
            if (cb != null) MAIN.post(() -> cb.onSuccess(result));
        }

        private void failed(final String code, final String message) {
            final BaseCallBack<?> cb = callBack;
            if (cb != null) MAIN.post(() -> cb.onFailed(code, message));
        }
    }
}
