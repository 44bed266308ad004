/*
 * Holds the process-wide default binder, which init creates once using a double check on a
 * volatile flag. getDefaultBinder returns null until init has run, and each createInflater call
 * builds a new DefaultPutiInflater.
 */
package com.taobao.android.magic.puti;

import android.content.Context;

public abstract class PutiSystem {

    private static volatile boolean init = false;

    private static DefaultBinder defaultBinder;

    public static PutiInflater createInflater(Context ctx) {
        return new DefaultPutiInflater(ctx);
    }

    public static DefaultBinder getDefaultBinder() {
        return defaultBinder;
    }

    public static void init(Context ctx) {
        if(!init) {
            synchronized (PutiSystem.class) {
                if(!init) {
                    initPutiSystem(ctx);
                    init = true;
                }
            }
        }
    }

    private static final void initPutiSystem(Context ctx) {
        defaultBinder = new DefaultBinder();
    }
}
