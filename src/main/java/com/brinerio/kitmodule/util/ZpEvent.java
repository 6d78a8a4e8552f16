/*
 * Builds and sends an event report over GET. newBuilder starts a map from commonParams, with a
 * timestamp taken at that moment plus device identifiers. actionId and actionParams add to that
 * map. request turns the whole map into JSON, Base64-encodes it and sends it as the single
 * parameter "p" to the host from BaseURLConfig.
 */
package com.brinerio.kitmodule.util;

import com.alibaba.fastjson.JSON;
import com.eltetor.base.BaseApplication;
import com.eltetor.base.config.BaseURLConfig;
import com.eltetor.base.log.MLogger;
import com.eltetor.base.utils.DeviceUtils;
import com.brinerio.netmodule.callback.BaseCallBack;
import com.brinerio.netmodule.datatype.AllJsonObject;

import java.util.HashMap;

public class ZpEvent {

    public ZpEvent() {
    }

    /**
     * Returns a new map on each call, so builders share no state; the keys with no value here are
     * filled with empty strings.
     */
    private static HashMap<String, Object> commonParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("ts", System.currentTimeMillis());
        params.put("d", DeviceUtils.INSTANCE.getWifiDHID(BaseApplication.instance));
        params.put("g", "");
        params.put("ss", "");
        params.put("p", "");
        params.put("b", "");
        params.put("s", "88");
        params.put("im", DeviceUtils.INSTANCE.getImei(BaseApplication.instance));
        return params;
    }

    public static class Builder {
        HashMap<String, Object> params = null;
        Builder() {
            params = commonParams();
        }

        public Builder actionId(int actionId) {
            params.put("a", actionId);
            return this;
        }

        public Builder actionParams(String actionParams) {
            params.put("ap", actionParams);
            return this;
        }

        public void request() {
            MLogger.INSTANCE.d("ZpEvent", "params = " + params.toString());
            HashMap<String, Object> allParams = new HashMap<>();
            // allParams is separate from params, so this "p" does not clash with the empty "p"
            // inside the encoded payload.
            allParams.put("p", Base64Util.encode(JSON.toJSONString(params)));
            // The method is "t1" only in the debug environment. Both callbacks are empty, so
            // success and failure are ignored.
            NetClient.newBuilder(BaseApplication.instance).baseUrl(BaseURLConfig.INSTANCE.getZP_APP_HOST())
                    .method(BaseURLConfig.INSTANCE.isDebugEnv() ? "t1" : "")
                    .params(allParams)
                    .callBack(new BaseCallBack<AllJsonObject>() {
                        @Override
                        public void onSuccess(AllJsonObject allJsonObject) {

                        }

                        @Override
                        public void onFailed(String errCode, String message) {

                        }
                    }).sendGet();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
