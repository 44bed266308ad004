/*
 * Hashes text into a fixed-length hex key.
 */
package com.taobao.phenix.impl;

import java.security.MessageDigest;

public class StringHelper {

    /** MD5 of the UTF-8 bytes of s, as lower-case hex. */
    public static String signutf8(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble then low, so byte 0x0A gives "0a" and byte -1 gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // On failure the key becomes the decimal String hashCode instead.
            return String.valueOf(s.hashCode());
        }
    }
}
