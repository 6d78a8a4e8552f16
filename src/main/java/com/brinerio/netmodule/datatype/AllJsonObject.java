package com.brinerio.netmodule.datatype;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A whole JSON reply (retCd, retMsg, data), for callers that read it as it is.
 */
public class AllJsonObject extends JSONObject {

    /**
     * NetClient builds this from the parsed reply.
     */
    public AllJsonObject(Map<String, Object> map) {
        super(map);
    }
}
