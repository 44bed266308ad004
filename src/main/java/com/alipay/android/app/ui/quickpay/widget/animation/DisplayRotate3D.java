/*
 * Flips a view about its Y axis in two 150 ms halves. It turns edge-on, calls the listener so the
 * content can change while unseen, then turns back in from the opposite side to face front.
 */
package com.alipay.android.app.ui.quickpay.widget.animation;

import android.view.View;

/**
 * 窗口切换的翻转动画：转过90度时换内容，再转回正面
 */
public class DisplayRotate3D {
    private static final long HALF_DURATION = 150;

    public interface onCompletedListener {
        void onCompleted();
    }

    /**
     * 向左翻到子窗口
     */
    public static void rotate(View view, onCompletedListener listener) {
        flip(view, 90f, listener);
    }

    /**
     * 翻回前一窗口
     */
    public static void rotateBack(View view, onCompletedListener listener) {
        flip(view, -90f, listener);
    }

    private static void flip(final View view, final float angle, final onCompletedListener listener) {
        view.animate().rotationY(angle).setDuration(HALF_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompleted();
                }
                // Jumping to -angle makes the second half come in from the other edge: for 90 it
                // runs from -90 to 0, 300 ms in all.
                view.setRotationY(-angle);
                view.animate().rotationY(0f).setDuration(HALF_DURATION);
            }
        });
    }
}
