/*
 * Encrypts and decrypts strings with AES in CBC mode without cipher padding, and carries the
 * ciphertext as Base64 text through EncodingUtils. Because the cipher adds no padding, encrypt
 * first pads the input with trailing spaces to a whole number of 16-byte blocks. decrypt reverses
 * the Base64 step and the cipher step, then trims the result to remove those spaces. Both methods
 * log any cipher failure and return an empty string.
 */
package com.zennora.open.udid;

import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final Pattern hex32Pattern = Pattern.compile("[0-9A-Fa-f]{32}");

    /**
     * 使用AES/CBC/NoPadding加密算法 base64编码
     */
    public static String encrypt(String input, String key, String iv) {
        // Null or empty input yields an empty string without using the cipher. An empty key or iv
        // returns the input unchanged.
        if (input == null || input.length() == 0) {
            return "";
        }
        if (key.length() == 0) {
            return input;
        }
        if (iv.length() == 0) {
            return input;
        }
        // Key and iv bytes come from the platform default charset. The iv must come to 16 bytes
        // and the key to 16, 24 or 32 bytes; otherwise init throws and the catch returns "".
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            // For example, a 20-byte input gets 12 spaces, reaching 32 bytes, which is two blocks.
            byte[] encrypted = cipher.doFinal(padWithSpaces(input).getBytes());
            return EncodingUtils.base64Encode(encrypted);
        } catch (Exception e) {
            Logger.BROADCAST.error(e);
            return "";
        }
    }

    /**
     * 解密过程，先原文做base64解码, 然后再用AES/CBC/NoPadding算法解码
     */
    public static String decrypt(String input, String key, String iv) {
        if (input == null || input.length() == 0) {
            return "";
        }
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            // Decoded input that is not a whole number of 16-byte blocks makes doFinal throw, so
            // the result is "".
            byte[] resp = cipher.doFinal(EncodingUtils.base64Decode(input));
            // trim strips the padding spaces, and with them any whitespace at either end of the
            // original text.
            return new String(resp).trim();
        } catch (Exception e) {
            Logger.BROADCAST.error(e);
            return "";
        }
    }


    /**
     * The length is counted in bytes, not chars. When it is already a multiple of 16, pad is 0 and
     * a full block of 16 spaces is still added, so 32 bytes become 48.
     */
    private static String padWithSpaces(String ss) {
        int sslen = ss.getBytes().length;
        int pad = sslen % 16;

        int padlen = 16 - pad;
        for (int i = 0; i < padlen; ++i) {
            ss += " ";
        }
        return ss;
    }

}
