/*
 * True for null or zero length; text that is only whitespace counts as non-empty.
 */
package com.zennora.open.udid;

/**
 * 字符串基本操作
 */
public final class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }
}
