package com.taobao.interact.cropper.ratio;

import android.view.View;

/** Runs a step of the cropper's zoom animation on the view's next animation frame. */
class AnimationCompat {

    static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
