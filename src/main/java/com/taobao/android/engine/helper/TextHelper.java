/*
 * Tests whether a character sequence is null or has length zero.
 */
package com.taobao.android.engine.helper;

public class TextHelper {

    /** null or "" */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
