/*
 * Stand-in for the browser engine's media helpers (com.uc.media.util.ErrorCodes): the text and
 * URI comparisons that a media source makes.
 */
package com.uc.media.util;

import android.net.Uri;
import android.text.TextUtils;

public final class ErrorCodes {

    private ErrorCodes() {}

    /** Two nulls are equal. */
    public static boolean isEqual(String left, String right) {
        return TextUtils.equals(left, right);
    }

    /** No URI or an empty one. */
    public static boolean isEmpty(Uri uri) {
        return uri == null || Uri.EMPTY.equals(uri) || uri.toString().isEmpty();
    }
}
