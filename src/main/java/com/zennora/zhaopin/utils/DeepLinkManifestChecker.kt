/*
 * Reads two property files from the app's assets to answer deep-link questions: whether a target
 * name needs login, and which Activity class name it maps to. Each call opens and parses its file
 * afresh, so nothing is cached between calls.
 */
package com.zennora.zhaopin.utils

import android.content.Context
import java.io.IOException
import java.util.Properties

/**
 * 通过DeepLinkManifestChecker
 * 检查deeplink是否需要登陆
 */
object DeepLinkManifestChecker {

    private var PARAM_PERPORTIY_NAME = "deep_link.txt"
    private var PARAM_PERPORTIY_LOGIN = "deep_link_login.txt"
    fun needLogin(context: Context,param: String?): Boolean {
        val properties = getManifestProperty(context, PARAM_PERPORTIY_LOGIN)
        // Only the exact value "1" counts as needing login; a missing key gives null, which is not
        // "1", so the result is false.
        return properties[param] == "1"
    }

    /**
     * 从以.txt结尾的属性文件中获取属性值
     */
    private fun getManifestProperty(context: Context, fileName: String): Properties {
        val properties = Properties()
        // assets.open sits outside the try, so an IOException from a missing file reaches the
        // caller instead of being printed.
        val inputStream = context.assets.open(fileName)
        try {
            properties.load(inputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream.close()
        }

        return properties
    }

    fun getManifestClassName(context: Context, param: String?): String {
        val properties = Properties()
        val inputStream = context.assets.open(PARAM_PERPORTIY_NAME)
        try {
            properties.load(inputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream.close()
        }

        val className = properties.get(param)
        // An unmapped target returns an empty string, which openActivityPage treats as nothing to
        // open.
        return if (className == null) "" else className as String
    }
}
