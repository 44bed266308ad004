/*
 * Stand-in for the ANet SDK's logger (anet.channel.util.ALog): a message, the request's sequence
 * number and key-value pairs, written to logcat under "anet".
 */
package anet.channel.util;

import android.util.Log;

public class ALog {
    private static final String TAG = "anet";

    public static void d(String msg, String seq, Object... kvs) {
        Log.d(TAG, format(msg, seq, kvs));
    }

    public static void e(String msg, String seq, Object... kvs) {
        Log.e(TAG, format(msg, seq, kvs));
    }

    private static String format(String msg, String seq, Object... kvs) {
        StringBuilder builder = new StringBuilder();
        if (seq != null) builder.append('[').append(seq).append("] ");
        builder.append(msg);
        for (int i = 0; i + 1 < kvs.length; i += 2) {
            builder.append(' ').append(kvs[i]).append('=').append(kvs[i + 1]);
        }
        return builder.toString();
    }
}
