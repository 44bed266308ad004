/*
 * The first call to from initializes PutiSystem with the application context. Every call returns
 * the shared default binder, which applies data to a view through an Actor.
 */
package com.taobao.android.magic.puti;

import android.content.Context;
import android.view.View;

public abstract class PutiBinder {

    private static boolean init = false;

    public static PutiBinder from(Context context) {
        if(!init) {
            synchronized (PutiBinder.class) {
                if(!init) {
                    PutiSystem.init(context.getApplicationContext());
                    init = true;
                }
            }
        }
        return PutiSystem.getDefaultBinder();
    }

    public abstract void bind(View view, Object data, Actor actor);
}
