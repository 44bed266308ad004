/*
 * Base64 encode and decode that pass input and flags straight to android.util.Base64.
 */
package com.alibaba.mobileim.channel.util;

/**
 * Base64编解码，flags 同 android.util.Base64
 */
public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
