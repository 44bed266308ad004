/*
 * Runs staggered view-swap animations for two parts of a home page: a fixed row of five banner
 * slots and a cascade of goods slots. For each slot, its hide view animates out and its show view
 * animates in. Per-slot start offsets create the stagger. Each sequence has its own Handler. Every
 * call first clears that handler's pending runnable, then at most one delayed runnable is posted
 * for the end of the sequence. All pieces use a fresh overshoot interpolator, and fillAfter keeps
 * their end state on screen.
 */
package com.taobao.homepage.view.manager;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class MainBannerAnimationManager {
    /**
     * Holds the delayed runnable of animateMainBanner. Each call to that method clears it first,
     * so a runnable still pending from an earlier call is dropped when a new one starts. It is
     * kept apart from goodsHander so each sequence clears only its own runnable.
     */
    private Handler bannerHander = new Handler();
    private Handler goodsHander = new Handler();

    // 默认商户动画时间为500ms
    private int goodsAnimationTime = 500;

    /**
     * Non-positive values are ignored, so the time keeps its previous value, which is 500 ms
     * unless set earlier.
     */
    public void setGoodsAnimationTime(int aniTime) {
        if (aniTime > 0) {
            goodsAnimationTime = aniTime;
        }
    }

    /**
     * Declares no methods; it is only passed through to addAnimationListener.
     */
    public interface MainBannerAnimationCallback {
    }

    /**
     * Swaps exactly five banner slots: in slot i, hideViews[i] leaves and showViews[i] enters.
     * Either view of a slot may be null, and a slot with both null is skipped.
     */
    public void animateMainBanner(View[] hideViews
            , View[] showViews, final MainBannerAnimationCallback callback) {
        // Null arrays or arrays not five long make the call do nothing, because the switch below
        // gives each of the five positions its own animation and timing.
        if (hideViews == null || hideViews.length != 5 || showViews == null || showViews.length != 5) {
            return;
        }

        // Drops the runnable left by a previous banner call.
        bannerHander.removeCallbacksAndMessages(null);

        //找出最后一个不为空的view 对应的index
        int lastIndex = hideViews.length;
        for (int i = lastIndex - 1; i >= 0; i--) {
            if (hideViews[i] != null || showViews[i] != null) {
                lastIndex = i;
                break;
            }
        }

        int showOffset = 0;
        int hideOffset = 0;
        for (int i = 0; i < hideViews.length; i++) {
            View hiddenView = hideViews[i];
            View showView = showViews[i];
            if (hiddenView != null || showView != null) {
                Animation hideAnima = null;
                Animation showAnima = null;
                switch (i) {
                    case 0:
                    case 1:
                        // Slots 0 and 1 rotate half a turn around their bottom center, with hide
                        // and show starting together. Slot 0 starts at 0 ms and slot 1 at 300 ms.
                        // The old view swings out to 180 degrees while the new one swings in from
                        // -180.
                        hideOffset = 0 + i * 300;
                        showOffset = hideOffset;
                        // 顺时针旋转180度
                        if (hiddenView != null) {
                            hideAnima = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                        }

                        if (showView != null) {
                            showAnima = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                        }
                        break;
                    case 2:
                    case 4:
                        // Cross-fade timing: slot 2 fades out at 400 ms and in at 500 ms. Slot 4
                        // fades out at 300 ms but in only at 600 ms, so the old view is partly
                        // gone before the new one appears.
                        if (i == 2) {
                            hideOffset = 400;
                            showOffset = 500;
                        } else {
                            hideOffset = 300;
                            showOffset = 600;
                        }
                        // 透明度0-1
                        if (hiddenView != null) {
                            hideAnima = new AlphaAnimation(1f, 0f);
                        }
                        if (showView != null) {
                            showAnima = new AlphaAnimation(0f, 1f);
                        }
                        break;
                    case 3:
                        // Slot 3 shrinks the old view to a fifth of its size around its center
                        // while sliding it down one parent height. The new view grows back from a
                        // fifth while sliding up from one parent height below.
                        hideOffset = 300;
                        showOffset = 500;
                        if (hiddenView != null) {
                            hideAnima = new AnimationSet(true);
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            // Inside the set, the scale starts 100 ms after the slide, on top of
                            // the set's own start offset.
                            scaleAnimation.setStartOffset(100);
                            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);

                            ((AnimationSet) hideAnima).addAnimation(scaleAnimation);
                            ((AnimationSet) hideAnima).addAnimation(translateAnimation);
                        }

                        if (showView != null) {
                            showAnima = new AnimationSet(true);
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setStartOffset(100);
                            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);

                            ((AnimationSet) showAnima).addAnimation(scaleAnimation);
                            ((AnimationSet) showAnima).addAnimation(translateAnimation);
                        }
                        break;
                    default:
                        break;
                }
                // Only the last non-empty slot posts a runnable, timed from that slot's hide
                // offset. For example, slot 4 posts at 300 + 600 = 900 ms.
                if (hiddenView != null && hideAnima != null) {
                    if (i == lastIndex) {
                        addAnimationListener(callback, hideOffset, 1);
                    }
                    // Every banner piece runs 500 ms with an overshoot. fillAfter keeps the end
                    // state, so hidden views stay rotated, faded or shrunk afterwards.
                    hideAnima.setDuration(500);
                    hideAnima.setStartOffset(hideOffset);
                    hideAnima.setInterpolator(generateInterpolator());
                    hideAnima.setFillAfter(true);
                    hiddenView.startAnimation(hideAnima);
                }
                if (showView != null && showAnima != null) {
                    // When the last slot has no hide view, its show offset times the runnable
                    // instead, so each call posts one runnable at most.
                    if (hideAnima == null && i == lastIndex) {
                        addAnimationListener(callback, showOffset, 1);
                    }
                    showAnima.setDuration(500);
                    showAnima.setStartOffset(showOffset);
                    showAnima.setInterpolator(generateInterpolator());
                    showAnima.setFillAfter(true);
                    // Made visible first so the entering animation is drawn.
                    showView.setVisibility(View.VISIBLE);
                    showView.startAnimation(showAnima);
                }
            }
        }
    }

    /**
     * Cascades over hide and show arrays of any equal length. Slot i starts at i * (100 +
     * goodsAnimationTime), so with the default 500 ms, slots start at 0, 600 and 1200 ms, each 100
     * ms after the previous one ends.
     */
    public void animateGoods(View[] hideViews, View[] showViews, MainBannerAnimationCallback callback) {
        if (hideViews == null || showViews == null || hideViews.length != showViews.length) {
            return;
        }
        // Clears a runnable still pending from a previous goods call.
        goodsHander.removeCallbacksAndMessages(null);

        for (int i = 0; i < hideViews.length; i++) {
            View hiddenView = hideViews[i];
            View showyView = showViews[i];
            if (hiddenView != null || showyView != null) {
                int startOffset = i * (100 + goodsAnimationTime);
                if (hiddenView != null) {
                    // Hide fades out while shrinking to the view's center point.
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.setDuration(goodsAnimationTime);
                    animationSet.setFillAfter(true);
                    animationSet.setStartOffset(startOffset);
                    animationSet.setInterpolator(generateInterpolator());
                    hiddenView.startAnimation(animationSet);
                }
                if (showyView != null) {
                    // Show mirrors it, fading in while growing from the center point.
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.setDuration(goodsAnimationTime);
                    animationSet.setFillAfter(true);
                    animationSet.setStartOffset(startOffset);
                    animationSet.setInterpolator(generateInterpolator());

                    // Only the final slot posts a runnable, and only if it has a show view. With
                    // three slots at 500 ms, it posts after 500 + 100 + 1200 = 1800 ms.
                    if (i == showViews.length - 1) {
                        addAnimationListener(callback, startOffset, 2);
                    }
                    showyView.startAnimation(animationSet);
                }
            }
        }
    }

    /**
     * Posts a runnable on the handler chosen by type. Type 2 uses goodsHander with delay
     * goodsAnimationTime + 100 + offset; any other value uses bannerHander with offset + 600,
     * which is the 500 ms banner piece plus 100 ms. When it runs, it only removes itself from that
     * handler, and nothing is called on the captured callback.
     */
    private void addAnimationListener(final MainBannerAnimationCallback callback, final int offset, final int type) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (type == 2) {
                    goodsHander.removeCallbacks(this);
                } else {
                    bannerHander.removeCallbacks(this);
                }
            }
        };

        if (type == 2) {
            goodsHander.postDelayed(runnable, goodsAnimationTime + 100 + offset);
        } else {
            bannerHander.postDelayed(runnable, offset + 600);
        }
    }

    /**
     * Returns a new overshoot interpolator with tension 1.0 on each call, so no instance is shared
     * between animations.
     */
    private Interpolator generateInterpolator() {
        return new OvershootInterpolator(1.0f);
    }
}
