/*
 * Stand-in for the inside SDK's digest helper (common.util.MD5Util): MD5 as lower-case hex.
 */
package com.alipay.android.phone.inside.common.util;

import java.security.MessageDigest;

public class MD5Util {

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
