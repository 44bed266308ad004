/*
 * Hashes the UTF-8 bytes of a string and writes each digest byte as two lowercase hex digits.
 */
package com.ali.user.mobile.utils;

import java.security.MessageDigest;

/**
 * 字符串的MD5（32位小写十六进制），头像缓存用它做文件名和缓存键
 */
public class MD5 {

    public static String getMD5(String value) {
        if (value == null) {
            // A null input and any hashing failure both give the empty string.
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from being sign-extended into longer hex.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
