/*
 * Lazily builds the ordered list of ParamProcessor steps applied to a request model. Subclasses
 * can change the list through createProcessors, and getProcessors returns the cached list.
 */
package com.zennora.open.udid;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数(RequestModel) 处理链
 */
public class ProcessorChain {
    private List<ParamProcessor> processors = new ArrayList<ParamProcessor>();


    /**
     * 构建参数处理链路, 子类可以复写此方法
     */
    protected List<ParamProcessor> createProcessors() {
        // Order matters. UrlParamEncoder is last because it turns model.params into the body, so
        // parameters added after it would not be sent.
        List<ParamProcessor> results = new ArrayList<ParamProcessor>();
        results.add(new BaseInfoAppender());
        results.add(new DeviceIdentityAppender());
        results.add(new NetworkStateAppender());
        results.add(new ExtraInfoAppender());
        results.add(new CommonParamsProcessor());
        results.add(new ParamSigner());
        results.add(new UrlParamEncoder());
        return results;
    }

    /**
     * Synchronized so that concurrent first calls build the list only once. If createProcessors
     * returns an empty list, the list is rebuilt on every call.
     */
    protected final synchronized List<ParamProcessor> getProcessors() {
        if (!processors.isEmpty()) {
            return processors;
        }
        processors = createProcessors();
        return processors;
    }

}
