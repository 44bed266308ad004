/*
 * Stand-in for the browser engine's media helpers (com.uc.media.util.ErrorCodes): the text and
 * URI comparisons that a media source makes, the names of a player's states and the
 * minutes:seconds text of a time, a lock file's path.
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

    /** No text or an empty one. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The name of a player's lifecycle state (AbstractMediaPlayer.lifecycleState). */
    public static String describe(int state) {
        switch (state) {
            case -1: return "error";
            case 1: return "idle";
            case 2: return "initialized";
            case 3: return "preparing";
            case 4: return "prepared";
            case 5: return "started";
            case 6: return "paused";
            case 7: return "completed";
            default: return "unknown(" + state + ")";
        }
    }

    /** Milliseconds as m:ss; a negative time (unknown duration) as --:--. */
    public static String formatTime(int millis) {
        if (millis < 0) {
            return "--:--";
        }
        int seconds = millis / 1000;
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The path of a file in a folder. */
    public static String lockPath(String dir, String name) {
        return new java.io.File(dir, name).getPath();
    }
}
