/*
 * A RelativeLayout that animates its vertical translation, sliding in from a point below its
 * resting place or out to it.
 */
package com.alibaba.android.cart.kit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 从底部滑入、滑出的浮层内容
 */
public class CartScrollRelativeLayout extends RelativeLayout {

    public CartScrollRelativeLayout(Context context) {
        super(context);
    }

    public CartScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 从下方 distance 处滑到原位，用时 duration 毫秒 */
    public void smoothScrollIn(int distance, int duration) {
        // Jumping to the offset first makes the animation start below. A distance of 0 just runs
        // an animation that does not move.
        setTranslationY(distance);
        animate().translationY(0).setDuration(duration).start();
    }

    /** 从原位滑到下方 distance 处 */
    public void smoothScrollOut(int distance, int duration) {
        // Translation stays at distance after the animation ends, so the view remains offset until
        // smoothScrollIn resets it.
        animate().translationY(distance).setDuration(duration).start();
    }
}
