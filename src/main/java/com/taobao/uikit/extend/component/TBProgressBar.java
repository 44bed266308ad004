/*
 * A horizontal ProgressBar on a 0 to 100 scale that hides itself once progress reaches 100.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Thin page-load progress bar: shown while a page loads, hidden once the progress reaches 100.
 */
public class TBProgressBar extends ProgressBar {

    public TBProgressBar(Context context) {
        this(context, null);
    }

    public TBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setCurrentProgress(int progress) {
        setProgress(progress);
        // A value of 100 or more makes the view GONE, so it frees its layout space. Any lower
        // value shows it again.
        setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    public void resetProgress() {
        setProgress(0);
        setVisibility(View.VISIBLE);
    }
}
