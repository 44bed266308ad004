/*
 * Builds and runs vertical slide animations that bring a view in from, or push it out past, its
 * top or bottom edge. Each getter lazily creates one ObjectAnimator on translationY, sized by the
 * view's height, or by the title bar height when the view has not been laid out yet. showLayout
 * and hideLayout retarget a given animator to a view, apply the shared duration and an
 * interpolator, and start it. With a null animator they only switch visibility. hideLayout sets
 * GONE when the animation ends, while showLayout makes the view visible before it starts.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class IMAnimatorUtil {

    private static final int DURATION = 250;

    /**
     * Read from the application resources when the object is constructed, so SysUtil.sApp must
     * already be set. The cast truncates the pixel dimension, and the value is used wherever a
     * view reports height 0.
     */
    private int mDefaultHeight = (int) SysUtil.sApp.getResources().getDimension(R.dimen.aliwx_title_bar_height);

    private Animator mBottomInAnimator;

    private Animator mUpInAnimator;

    private Animator mBottomOutAnimator;

    private Animator mUpOutAnimator;

    public Animator getDefaultBottomInAnimator(View v) {
        // The animator is built once, and later calls return the same instance with the offset
        // taken from the first view passed, whatever view is given then.
        if (null == mBottomInAnimator) {
            // Example: a 120 px view animates from 120 to 0, rising from below into place. A view
            // not yet measured uses mDefaultHeight instead.
            mBottomInAnimator = ObjectAnimator.ofFloat(v, "translationY",
                    new float[] { v.getHeight() == 0 ? mDefaultHeight : v.getHeight(), 0 });
        }
        return mBottomInAnimator;
    }

    public Animator getDefaultUpInAnimator(View v) {
        if (null == mUpInAnimator) {
            // Negative start offset: a 120 px view moves from -120 to 0, descending from above.
            mUpInAnimator = ObjectAnimator.ofFloat(v, "translationY",
                    new float[] { -(v.getHeight() == 0 ? mDefaultHeight : v.getHeight()), 0 });
        }
        return mUpInAnimator;
    }

    public Animator getDefaultBottomOutAnimator(View v) {
        if (mBottomOutAnimator == null) {
            // Example: a 120 px view moves from 0 to 120, sliding down out of place.
            mBottomOutAnimator = ObjectAnimator.ofFloat(v, "translationY",
                    new float[] { 0, v.getHeight() == 0 ? mDefaultHeight : v.getHeight() });
        }
        return mBottomOutAnimator;
    }

    public Animator getDefaultUpOutAnimator(View v) {
        if (mUpOutAnimator == null) {
            mUpOutAnimator = ObjectAnimator.ofFloat(v, "translationY",
                    new float[] { 0, -(v.getHeight() == 0 ? mDefaultHeight : v.getHeight()) });
        }
        return mUpOutAnimator;
    }

    public void hideLayout(final View v, Animator animator) {
        if (null == animator) {
            v.setVisibility(View.GONE);
            return;
        }
        // Retargeting lets a cached animator built for one view drive the view passed here.
        animator.setTarget(v);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        // The listener removes itself, so it hides v once; otherwise a reused animator would keep
        // hiding this view on every later end.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                v.setVisibility(View.GONE);
            }
        });
    }

    public void showLayout(final View v, Animator animator) {
        if (null == animator) {
            v.setVisibility(View.VISIBLE);
            return;
        }
        // The view must be visible before the slide starts, or the entry would not be seen.
        v.setVisibility(View.VISIBLE);
        animator.setTarget(v);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

    }
}
