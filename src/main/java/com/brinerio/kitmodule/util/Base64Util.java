/*
 * Converts strings to and from Base64 with Android's Base64 in DEFAULT mode. It returns "" for
 * null or empty input and for any failure.
 */
package com.brinerio.kitmodule.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * <p>Description:base64工具类</p>
 */
public class Base64Util {
    private Base64Util() {
    }

    /**
     * base64编码
     *
     * @param str 待编码字符串
     * @return 编码结果
     */
    public static String encode(String str) {
        if (str == null || str.equals("")) {
            return "";
        } else {
            try {
                byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
                // DEFAULT wraps long output and ends it with a newline, so encode("hi") gives
                // "aGk=\n".
                byte[] bt = Base64.encode(bytes, Base64.DEFAULT);
                return new String(bt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * base64解码
     *
     * @param str 待解码字符串
     * @return 解码结果
     */
    public static String decode(String str) {
        if (str == null || str.equals("")) {
            return "";
        } else {
            try {
                // Input that is not valid Base64 makes decode throw IllegalArgumentException,
                // which is caught and yields ""; the bytes become text in the platform charset.
                byte[] bytes = Base64.decode(str, Base64.DEFAULT);
                return new String(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
