/*
 * Stand-in for the ANet SDK's analytics adapter (anet.channel.util.UTAdapter): the network's
 * statistics would go to the analytics service, which is not in this app; each commit is written
 * to logcat under "anet.UT".
 */
package anet.channel.util;

import android.util.Log;

import java.util.Map;

public class UTAdapter {
    private static final String TAG = "anet.UT";

    public static String getCommitInfo(int eventId, String monitorPoint, String value, String result, String dimensions) {
        return "eventId=" + eventId + ",point=" + monitorPoint + ",value=" + value + ",result=" + result + ",dims=" + dimensions;
    }

    public static void commit(String module, int eventId, String monitorPoint, String value, String result, Map<String, String> dimensions) {
        Log.i(TAG, module + " " + getCommitInfo(eventId, monitorPoint, value, result, String.valueOf(dimensions)));
    }

    public static void commit(String module, int eventId, String monitorPoint, String value, int result, String info) {
        Log.i(TAG, module + " " + getCommitInfo(eventId, monitorPoint, value, String.valueOf(result), info));
    }
}
