/*
 * Forwards GET and POST requests to MCommonHttpClientImpl, passing a tag, the url, an optional
 * JSON body and headers, a result class and an MApiCallback. The post overloads that take no tag
 * get it from getTagFromUrl, which returns "" for every url.
 */
package com.eltetor.base.network

import com.eltetor.base.network.callback.MApiCallback

import okhttp3.Headers

import org.json.JSONObject

object MCommonHttpClient {

    /**
     * get请求
     */
    fun get(tag: String = "", url: String, headers: Headers, clazz: Class<Any>, callback: MApiCallback) {
        MCommonHttpClientImpl.get(tag, url, headers, clazz, callback);
    }

    fun post(url: String, json: JSONObject?, clazz: Class<*>, callback: MApiCallback) {
        // This overload passes null as the headers.
        MCommonHttpClientImpl.post(getTagFromUrl(url), url, json, null, clazz, callback)
    }

    fun post(url: String, json: JSONObject?, headers: Headers?, clazz: Class<*>, callback: MApiCallback) {
        MCommonHttpClientImpl.post(getTagFromUrl(url), url, json, headers, clazz, callback)
    }

    /**
     * post请求
     */
    fun post(tag: String, url: String, json: JSONObject?, headers: Headers?, clazz: Class<*>, callback: MApiCallback) {
        MCommonHttpClientImpl.post(tag, url, json, headers, clazz, callback)
    }

    private fun getTagFromUrl(url: String): String {
        return ""
    }
}
