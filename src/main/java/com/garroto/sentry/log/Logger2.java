/*
 * Writes debug, warning and error lines to the Android log under the tag "Sentry." plus the
 * caller's tag, with the message's parts joined into one string.
 */
package com.garroto.sentry.log;

import android.util.Log;

/**
 * Sentry's log: the parts of a message joined, under "Sentry." and the caller's tag.
 */
public final class Logger2 {

    private Logger2() {
    }

    /**
     * Puts ", " between parts, none before the first: parts 1, null, "x" give "1, null, x", and no
     * parts give an empty string.
     */
    private static String join(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(part);
        }
        return text.toString();
    }

    public static void debug(String tag, Object... parts) {
        Log.d("Sentry." + tag, join(parts));
    }

    public static void warn(String tag, Object... parts) {
        Log.w("Sentry." + tag, join(parts));
    }

    public static void error(String tag, Object... parts) {
        Log.e("Sentry." + tag, join(parts));
    }
}
