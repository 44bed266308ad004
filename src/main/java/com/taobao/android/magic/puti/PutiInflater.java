/*
 * The first call to from initializes PutiSystem. Inflaters are then cached in an eight-entry LRU
 * keyed by the context's hashCode, and the entries hold weak references, so an inflater that has
 * been garbage-collected is created again and cached again on the next lookup.
 */
package com.taobao.android.magic.puti;

import android.content.Context;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class PutiInflater {

    private static LruCache<Integer, WeakReference<PutiInflater>> mInfalterCache =
            new LruCache<Integer, WeakReference<PutiInflater>>(8);
    private static boolean init = false;

    public static PutiInflater from(Context context) {
        if(!init) {
            synchronized (PutiInflater.class) {
                if(!init) {
                    context = context.getApplicationContext();
                    PutiSystem.init(context);
                    init = true;
                }
            }
        }

        PutiInflater inflater = null;
        int key = context.hashCode();
        WeakReference<PutiInflater> ref = mInfalterCache.get(key);
        if(ref != null) {
            inflater = ref.get();
        }
        // Covers both a missing cache entry and a weak reference that has been cleared.
        if (inflater == null) {
            inflater = PutiSystem.createInflater(context);
            mInfalterCache.put(key, new WeakReference<PutiInflater>(inflater));
        }
        return inflater;
    }

    public abstract View inflate(byte[] template, ViewGroup parent);
}
