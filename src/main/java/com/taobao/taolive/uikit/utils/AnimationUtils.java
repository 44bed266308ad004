/*
 * Two static calls run the bubble on the view's property animator over 300 ms; each first cancels
 * the running animation, so a show and a hide can cut into each other without the old one
 * finishing.
 */
package com.taobao.taolive.uikit.utils;

import android.view.View;

/** The live card's goods bubble: it grows in from nothing and fades out. */
public class AnimationUtils {

    private static final long BUBBLE_DURATION = 300;

    public static void startBubbleShowAnimation(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(BUBBLE_DURATION).start();
    }

    public static void startBubbleHideAnimation(final View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(BUBBLE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the bubble's space in the layout once it has
                // faded.
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }
}
