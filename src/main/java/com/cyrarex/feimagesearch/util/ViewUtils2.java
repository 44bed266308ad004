package com.cyrarex.feimagesearch.util;

import android.view.View;

public class ViewUtils2 {

    private static final long FADE_DURATION = 300;

    /** fades the view in from transparent, or out from opaque */
    public static void fade(View view, boolean in) {
        view.setAlpha(in ? 0f : 1f);
        view.animate().alpha(in ? 1f : 0f).setDuration(FADE_DURATION).start();
    }
}
