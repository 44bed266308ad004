/*
 * Empty Application subclass whose only behaviour is a static class-load mark.
 */
package com.taobao.cainiao;

import android.app.Application;

import tb.ClassLoadMarker;

public class UselessApplication extends Application {
    static {
        ClassLoadMarker.mark(-1662222690);
    }
}
