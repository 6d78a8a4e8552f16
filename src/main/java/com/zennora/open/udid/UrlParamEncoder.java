/*
 * Final step of the processing chain. It turns the model's parameter map into key=value pairs
 * joined by '&', URL-encodes each key and value, and stores the bytes as the request body. It
 * returns the same model.
 */
package com.zennora.open.udid;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * URL参数处理链路的最后一环节, 将请求参数urlencode后作为body
 */
public final class UrlParamEncoder implements ParamProcessor {
    @Override
    public final RequestModel process(RequestModel model, RequestConfig config) {
        // getBytes uses the default charset, but after URL-encoding the text is plain ASCII.
        model.body = encodeParams(model.params).getBytes();

        return model;
    }

    /**
     * 编码参数
     */
    private static String encodeParams(Map<String, String> parameters) {
        // A null map gives an empty body. Pairs follow the map's iteration order.
        if (parameters == null) {
            return "";
        }
        StringBuilder body = new StringBuilder();

        Iterator<String> iterator = parameters.keySet().iterator();
        int count = 0;
        String key = null;
        String value = null;
        while (iterator.hasNext()) {
            // The separator goes before every pair after the first, so there is no trailing '&'.
            // For example, {a=1, b=null} iterated in that order becomes "a=1&b=".
            if (count > 0) {
                body.append("&");
            }
            key = iterator.next();
            value = parameters.get(key);
            try {
                key = URLEncoder.encode(key, "UTF-8");
                if (value == null) {
                    value = "";
                }
                // URLEncoder turns spaces into '+' and other reserved characters into %XX escapes
                // of their UTF-8 bytes.
                value = URLEncoder.encode(value, "UTF-8");
                body.append(key).append("=").append(value);
            } catch (UnsupportedEncodingException e) {
                Logger.BROADCAST.error(e);
            }
            count += 1;
        }
        return body.toString();
    }
}
