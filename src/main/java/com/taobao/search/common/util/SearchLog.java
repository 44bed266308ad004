/*
 * Every method writes to android.util.Log under "Search." plus the caller's tag: Logd and
 * debugInfo at debug, decisionBranch and pageInfo at info with a kind prefix, paramError and
 * resumableFailure at warn, Loge and mainFailure at error; the Throwable overloads add its stack
 * trace.
 */
package com.taobao.search.common.util;

import android.util.Log;

/**
 * The search module's log: debug and error lines under the caller's tag, with named kinds for
 * decisions, page facts and failures.
 */
public class SearchLog {
    /**
     * A tag "Net" is logged as "Search.Net".
     */
    private static final String PREFIX = "Search.";

    public static void Logd(String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void debugInfo(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void decisionBranch(String tag, String msg) {
        // Joining the message to the kind prefix turns a null message into "null" as well.
        Log.i(PREFIX + tag, "decision: " + msg);
    }

    public static void pageInfo(String tag, String msg) {
        Log.i(PREFIX + tag, "page: " + msg);
    }

    public static void paramError(String tag, String msg) {
        Log.w(PREFIX + tag, "param error: " + msg);
    }

    public static void resumableFailure(String tag, String msg) {
        Log.w(PREFIX + tag, "failure: " + msg);
    }

    public static void resumableFailure(String tag, String msg, Throwable t) {
        Log.w(PREFIX + tag, "failure: " + msg, t);
    }

    public static void mainFailure(String tag, String msg) {
        Log.e(PREFIX + tag, "main failure: " + msg);
    }

    public static void mainFailure(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, "main failure: " + msg, t);
    }
}
