package com.elbebex.sdk.upgrade.openapi;

/**
 * 应用注册信息：检查更新时上报给升级服务器
 */
public final class AppRegInfo {
    public String appId;
    public String channel;
    /**
     * 升级服务器的检查地址
     */
    public String checkUrl;

    /**
     * checkUrl may be null or empty, and CheckTask then skips the request.
     */
    public AppRegInfo(String appId, String channel, String checkUrl) {
        this.appId = appId;
        this.channel = channel;
        this.checkUrl = checkUrl;
    }
}
