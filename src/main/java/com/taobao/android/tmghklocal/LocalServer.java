package com.taobao.android.tmghklocal;

import android.content.Context;

import support.ServiceLocator;
import support.SessionService;

/**
 * The local services of the module: set up once, before the pages use them.
 */
public class LocalServer {

    private static boolean sInited;

    public static synchronized void init(Context context) {
        if (sInited) {
            return;
        }
        ServiceLocator.getInstance().register(SessionService.class, new SessionService(context.getApplicationContext()));
        sInited = true;
    }
}
