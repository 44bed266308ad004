/*
 * Converts long user ids to and from Base64 of their UTF-8 bytes; null or empty input comes back
 * unchanged, and so does input that fails to decode.
 */
package com.alibaba.wxlib.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 长用户id（前缀+昵称）在协议中以UTF-8字节的Base64传输
 */
public class Base64Util {

    public static String fetchEcodeLongUserId(String longUserId) {
        if (TextUtils.isEmpty(longUserId)) {
            return longUserId;
        }
        try {
            // NO_WRAP keeps the result on one line, e.g. "ab" encodes to "YWI=".
            return Base64.encodeToString(longUserId.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return longUserId;
        }
    }

    /**
     * 不是Base64时原样返回
     */
    public static String fetchDecodeLongUserId(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return encoded;
        }
        try {
            // Invalid Base64 makes decode throw, and the catch below then returns the text as
            // given; text that happens to be valid Base64 is still decoded.
            return new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return encoded;
        }
    }

    /**
     * Base64解码为UTF-8字符串，不是Base64时原样返回
     */
    public static String decode(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }
}
