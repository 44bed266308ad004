package com.taobao.taolivehome.homepage2.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Moves a list page's top picture with its list: as the list scrolls up the picture goes up with
 * it (by the scroll factor) and the tool bar's background fades in over the picture's height, so
 * that the bar is opaque once the picture is gone. A header of the list that shows the picture
 * itself hides the page's own picture.
 */
public class TopBackgroundController extends RecyclerView.OnScrollListener {

    private final View mBackground;
    private final View mToolBackground;
    private int mBaseHeight;
    private float mScrollFactor = 1f;
    private int mScrolled = 0;

    public TopBackgroundController(View background, View toolBackground, int baseHeight) {
        mBackground = background;
        mToolBackground = toolBackground;
        mBaseHeight = baseHeight;
        apply();
    }

    public void setBaseHeight(int baseHeight) {
        mBaseHeight = baseHeight;
        apply();
    }

    public void setScrollFactor(float scrollFactor) {
        mScrollFactor = scrollFactor;
        apply();
    }

    /** Back to the top: the picture in its place, the bar see-through. */
    public void reset() {
        mScrolled = 0;
        apply();
    }

    /** A reload starts its list at the top. */
    public void onPreProcessReload() {
        reset();
    }

    public void onHeaderAdded() {
        if (mBackground != null) {
            mBackground.setVisibility(View.GONE);
        }
        reset();
    }

    public void onHeaderRemoved() {
        if (mBackground != null) {
            mBackground.setVisibility(View.VISIBLE);
        }
        reset();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mScrolled = Math.max(0, mScrolled + dy);
        apply();
    }

    private void apply() {
        if (mBackground != null) {
            mBackground.setTranslationY(-mScrolled * mScrollFactor);
        }
        if (mToolBackground != null) {
            mToolBackground.setAlpha(mBaseHeight <= 0 ? 1f : Math.min(1f, mScrolled * mScrollFactor / mBaseHeight));
        }
    }
}
