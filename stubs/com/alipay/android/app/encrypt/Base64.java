/*
 * Stand-in for the Alipay mini pay SDK's Base64 (com.alipay.android.app.encrypt.Base64): standard
 * Base64 without line breaks; a malformed text decodes to null.
 */
package com.alipay.android.app.encrypt;

public class Base64 {

    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
