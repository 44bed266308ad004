/*
 * Caches one Injector per Context in a WeakHashMap, so an entry can vanish once its Context is no
 * longer strongly reachable. getOrCreateInjector builds and stores an injector lazily, and
 * removeInjector makes the next call build a new one.
 */
package com.alibaba.taffy.mvc.inject;

import android.content.Context;

import java.util.WeakHashMap;

public class TBean {

    protected final static WeakHashMap<Context, Injector> injectors = new WeakHashMap<Context, Injector>();

    private TBean() {
    }

    /**
     * Always builds an injector with no parent and does not cache it. Only getOrCreateInjector
     * stores it.
     */
    public static Injector createInjector(Context context) {
        Injector injector = new DefaultInjector(context, null);

        return injector;
    }

    public static Injector getOrCreateInjector(Context context) {
        Injector injector = injectors.get(context);

        if (injector == null) {
            injector = createInjector(context);
            injectors.put(context, injector);
        }

        return injector;
    }

    public static void removeInjector(Context context) {
        injectors.remove(context);
    }
}
