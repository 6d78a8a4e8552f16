/*
 * Computes MD5 digests of a string's UTF-8 bytes, a byte array or a file's contents and returns
 * them hex-encoded by HexUtil.toHexString. Each variant logs the failures it catches and returns
 * an empty string instead of throwing.
 */
package com.zennora.openapi.common.utils;

import com.zennora.openapi.common.log.WkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Returns "" only when MD5 or UTF-8 is unavailable. A null src is not caught here.
     */
    public static String md5(String src) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes("UTF-8"));
            result = HexUtil.toHexString(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            WkLog.e(e);
        } catch (UnsupportedEncodingException e) {
            WkLog.e(e);
        }
        return result;
    }

    public static String md5(byte[] src) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src);
            result = HexUtil.toHexString(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            WkLog.e(e);
        }
        return result;
    }

    public static String md5(File f) {
        FileInputStream fis = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(f);
            // Streams the file in chunks so it is never held in memory whole. Any open or read
            // error returns "", and the stream is closed in finally on every path.
            byte buffer[] = new byte[2014];
            int len = 0;
            while ((len = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }
            return HexUtil.toHexString(md5.digest());
        } catch (Exception e) {
            WkLog.e(e);
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    WkLog.e(e);
                }
            }
        }
    }
}
