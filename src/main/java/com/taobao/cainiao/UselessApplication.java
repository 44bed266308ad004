package com.taobao.cainiao;

import android.app.Application;

import tb.ClassInitMarker;

/**
 * Kept empty; LogisticDetailCardActivity's static block registers this class by its full name, so
 * renaming or moving it breaks that string.
 */
public class UselessApplication extends Application {
    static {
        ClassInitMarker.mark(-1662222690);
    }
}
