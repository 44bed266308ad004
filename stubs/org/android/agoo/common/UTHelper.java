/*
 * Stand-in for the agoo push SDK's analytics helper (org.android.agoo.common.UTHelper): the
 * vendor channel's events go to logcat.
 */
package org.android.agoo.common;

import android.content.Context;
import android.util.Log;

public class UTHelper {

    public static void generateMiPushMsg(Context context, String event, String value) {
        Log.i("UTHelper", "mipush " + event + (value == null ? "" : " " + value));
    }
}
