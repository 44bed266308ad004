package com.taobao.taolivehome.homepage2.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The tool bar over a channel page's banner: see-through on the banner, it turns opaque as the
 * list scrolls the banner away (over the banner's length) and the logo fades in with it.
 */
public class BannerActionBarController extends RecyclerView.OnScrollListener {

    private final View mToolBar;
    private final View mLogo;
    private final int mTriggeredOffset;
    private int mScrolled = 0;

    public BannerActionBarController(View toolBar, View logo, int triggeredOffset, int transparentColor,
                                     int opaqueColor) {
        mToolBar = toolBar;
        mLogo = logo;
        mTriggeredOffset = triggeredOffset;
        if (toolBar != null) {
            toolBar.setBackgroundColor(opaqueColor);
        }
    }

    public void reset() {
        mScrolled = 0;
        apply();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        mScrolled = Math.max(0, mScrolled + dy);
        apply();
    }

    private void apply() {
        float alpha = mTriggeredOffset <= 0 ? 1f : Math.min(1f, (float) mScrolled / mTriggeredOffset);
        if (mToolBar != null) {
            mToolBar.setAlpha(alpha);
        }
        if (mLogo != null) {
            mLogo.setAlpha(alpha);
        }
    }
}
