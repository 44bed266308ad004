/*
 * Wraps an indeterminate horizontal progress bar that the constructor adds, hidden and at full
 * width, to the given container. show and hide toggle its visibility, and destroy removes it from
 * that container.
 */
package com.cyrarex.feimagesearch.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The result page's running loading bar, put into the container it is given; shown while the
 * search runs.
 */
public class ISLoadingAminBar {
    private final ViewGroup mContainer;
    private final ProgressBar mBar;

    public ISLoadingAminBar(Activity activity, ViewGroup container) {
        mContainer = container;
        mBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mBar.setIndeterminate(true);
        // Starts GONE, so it takes no layout space until show is called.
        mBar.setVisibility(View.GONE);
        container.addView(mBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        mBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mBar.setVisibility(View.GONE);
    }

    public void destroy() {
        mContainer.removeView(mBar);
    }
}
