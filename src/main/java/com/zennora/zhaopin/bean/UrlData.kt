/*
 * Holds a single nullable url, defaulting to an empty string.
 */
package com.zennora.zhaopin.bean

class UrlData(var url: String? = "")
