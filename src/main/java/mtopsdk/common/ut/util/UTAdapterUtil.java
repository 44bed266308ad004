/*
 * Forwards the mtop SDK's statistics to the user-tracking SDK: commit builds one custom hit from
 * the page, event id, three arguments and map, and sends it through the default tracker.
 */
package mtopsdk.common.ut.util;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

/**
 * Hands the mtop SDK's statistics to the user-tracking SDK as custom events.
 */
public class UTAdapterUtil {
    private static final String TAG = "mtopsdk.UTAdapterUtil";

    public static void commit(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        // Any throwable is logged and swallowed, so a tracking failure never reaches the caller.
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            TBSdkLog.e(TAG, "[commit] commit UT event error ---" + e.toString());
        }
    }
}
