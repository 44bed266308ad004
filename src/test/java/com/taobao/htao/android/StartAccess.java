package com.taobao.htao.android;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowContextWrapper;

/** Start's helpers for tests of other packages. */
public class StartAccess {
    public static Intent intent(Intent intent) {
        return Start.intent(intent);
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        return Start.launch(intent);
    }

    /**
     * The next service started, past the advertising id service that the program's start (the home launcher's
     * install attribution) binds from its own thread at a time of its own.
     */
    public static Intent nextStartedService(ShadowContextWrapper shadow) {
        Intent intent = shadow.getNextStartedService();
        while (intent != null && "com.google.android.gms.ads.identifier.service.START".equals(intent.getAction())) {
            intent = shadow.getNextStartedService();
        }
        return intent;
    }
}
