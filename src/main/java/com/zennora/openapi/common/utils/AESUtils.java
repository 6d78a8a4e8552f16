/*
 * Encrypts strings with AES in CBC mode using the caller's key and IV strings and returns
 * upper-case hex; decrypt reverses this. Because the cipher uses NoPadding, encrypt first pads the
 * UTF-8 text with spaces to a multiple of 16 bytes, and decrypt returns the text with those spaces
 * still attached. Errors inside encrypt and decrypt are swallowed and become null.
 */
package com.zennora.openapi.common.utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static String encrypt(String sSrc,String aesKey,String ivParameter) {
        // 判断输入是否为空
        if (sSrc == null || sSrc.length()== 0) {
            return null;
        }

        try {
            // Key and IV bytes come from the platform default charset; AES needs a 16, 24 or 32
            // byte key and a 16 byte IV, otherwise init throws and the method returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(padWithSpaces(sSrc).getBytes("utf-8"));

            return byte2hex(encrypted);
        } catch (Exception e) {
        }
        // On any failure nothing is returned. Null or empty input returns null too.
        return null;
    }

    public static String decrypt(String sSrc,String aesKey,String ivParameter) {
        try {
            // 判断输入是否为空
            if (sSrc == null || sSrc.length()== 0) {
                return null;
            }
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = hex2byte(sSrc.getBytes( "utf-8" ));
            byte[] original =cipher.doFinal(encrypted1);
            return new String( original, "utf-8" );
         } catch (Exception e) {
         }
        return null;
    }

    private static String padWithSpaces(String sSrc) throws UnsupportedEncodingException {
        int currentNum = sSrc.getBytes("utf-8").length;
        // This always adds 1 to 16 spaces: 5 bytes get 11 more for a total of 16, while exactly 16
        // bytes get a full extra 16 for 32. Each space is one UTF-8 byte, so counting bytes keeps
        // the total a multiple of 16 even with multi-byte characters.
        int extraNum=16- currentNum % 16;
        for (int i = 0;i< extraNum; i++){
             sSrc=sSrc+" ";
        }
        return sSrc;
    }

    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff"; a single
            // digit gets a leading zero, so each byte is exactly two characters.
            tmp = Integer.toHexString(b[n] & 0xFF);
            if (tmp.length() == 1) {
                sb.append("0");
                sb.append(tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString().toUpperCase();
    }
    public static byte[] hex2byte(byte[] b) {
        // Odd-length input throws here; inside decrypt that exception is caught and becomes null.
        if ((b.length%2)!=0)
            throw new IllegalArgumentException("the length of the byte[] is not even:["+b.length+"]");

        byte[] b2 = new byte[b.length/2];
        for (int n = 0; n < b.length; n+=2) {
            String item = new String(b,n,2);
            // Each pair of ASCII hex characters is parsed in base 16, for example "A3" to 163,
            // then narrowed to a byte (-93).
            b2[n/2] = (byte) Integer.parseInt(item,16);
        }
        return b2;
    }
}
