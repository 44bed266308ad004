/*
 * Stand-in for the Alipay mini pay SDK's MD5 helper (com.alipay.android.app.encrypt.MD5):
 * the 32-character lower-case hex digest.
 */
package com.alipay.android.app.encrypt;

import java.security.MessageDigest;

public class MD5 {

    public static String encryptMd5_32_byte(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
