/*
 * Loads the animation resource, attaches a listener that forwards only the animation's start to
 * the optional callback, and starts it on the view; its end and repeats reach no one.
 */
package com.taobao.search.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Plays an animation resource on a view and tells its caller when it starts.
 */
public class TBSearchAniHelperExtend {

    public interface AniCallBack {
        void onAnimationStart();
    }

    public static void startAnimation(Context context, View view, int animRes, final AniCallBack callBack) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A null callback is allowed; the animation still plays.
                if (callBack != null) {
                    callBack.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The view's current animation is replaced by this one.
        view.startAnimation(animation);
    }
}
