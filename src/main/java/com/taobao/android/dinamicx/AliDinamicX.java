package com.taobao.android.dinamicx;

import android.content.Context;

/**
 * Start of the DinamicX templates of the app: keeps the application context the template
 * extensions read resources from; later calls change nothing.
 */
public class AliDinamicX {

    private static boolean init = false;
    private static boolean debug;
    private static Context sContext;

    public static synchronized void init(Context context, boolean isDebug) {
        if (init || context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        debug = isDebug;
        init = true;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return debug;
    }
}
