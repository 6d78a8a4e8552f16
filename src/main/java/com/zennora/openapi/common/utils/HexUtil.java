package com.zennora.openapi.common.utils;

/**
 * Hex text of bytes (lower-case) and bytes of hex text.
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits: byte -1 (0xff) gives "ff", not a
            // negative index.
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    public static byte[] hexStringToByteArray(String hex) {
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + len);
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit gives -1 for a non-hex character. Upper-case letters are accepted
            // too.
            int hi = Character.digit(hex.charAt(i), 16);
            int lo = Character.digit(hex.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // For example, "a5" gives hi 10 and lo 5, which makes byte 0xa5 (-91).
            out[i / 2] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
