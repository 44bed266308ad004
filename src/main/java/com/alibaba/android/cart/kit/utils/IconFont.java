/*
 * Shares one icon-font Typeface among views, loading it lazily and dropping the cached reference
 * once no view holds it. refer loads the font on first use and records the view. unRefer removes
 * the view and clears the cache when none remain, so the next refer loads the font again.
 */
package com.alibaba.android.cart.kit.utils;

import android.graphics.Typeface;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.WeakHashMap;

public class IconFont {

    private static Typeface sIconfont;

    /**
     * Used as a weak set of views: the values are always null, and collected views drop out even
     * without unRefer.
     */
    private static WeakHashMap<View, Void> sReference = new WeakHashMap<View, Void>();

    /**
     * Around in typeface
     */
    public static Typeface refer(View view) {

        // If loading fails, the error is printed, null is returned and the next call tries again.
        // While the font is unloaded, view must be non-null because its context is read.
        if (sIconfont == null) {
            try {
                sIconfont
                    = Typeface.createFromAsset(view.getContext().getApplicationContext().getAssets(),
                    "ack_iconfont.ttf");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        sReference.put(view, null);
        return sIconfont;
    }

    /**
     * Loose typeface
     */
    public static void unRefer(View view) {
        sReference.remove(view);
        // The cache is cleared only here, when the last recorded view is removed.
        if (sReference.size() == 0) {
            sIconfont = null;
        }
    }
}
