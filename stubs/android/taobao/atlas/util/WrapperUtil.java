/*
 * Stand-in for the Atlas bundle framework's log helper (android.taobao.atlas.util.WrapperUtil):
 * an entry for the framework's log goes to logcat.
 */
package android.taobao.atlas.util;

import android.util.Log;

public class WrapperUtil {
    private static final String TAG = "Atlas";

    public static void appendLog(String key, String value) {
        Log.w(TAG, key + ": " + value);
    }
}
