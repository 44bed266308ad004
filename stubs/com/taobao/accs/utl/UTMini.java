/*
 * Stand-in for the ACCS push channel's user-track client (com.taobao.accs.utl.UTMini), which sends
 * events to the analytics server; no such server is reached: an event goes to logcat.
 */
package com.taobao.accs.utl;

import android.util.Log;

public class UTMini {
    private static final UTMini INSTANCE = new UTMini();

    public static UTMini getInstance() {
        return INSTANCE;
    }

    public void commitEvent(int eventId, Object page, Object arg1, Object arg2, Object arg3) {
        Log.d("UTMini", eventId + " " + page + " " + arg1 + " " + arg2 + " " + arg3);
    }
}
