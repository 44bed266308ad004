/*
 * Limits a text view to a chosen number of lines ending in an ellipsis, and lets a tap switch
 * between that limit and the whole text. The state lives in mDisplayLines and mExpanded.
 * setDisplayLines and onClick each change that state and then call apply, the only method that
 * sets maxLines and ellipsize.
 */
package com.taobao.android.order.kit.dynamic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A memo text that shows its first lines, ended by "...", and all of it once tapped. */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    /**
     * The limit is unlimited until setDisplayLines is called, so before that a tap changes nothing
     * visible.
     */
    private int mDisplayLines = Integer.MAX_VALUE;
    private boolean mExpanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setDisplayLines(int lines) {
        mDisplayLines = lines;
        // A new limit always starts collapsed, whatever the earlier tap state was.
        mExpanded = false;
        apply();
    }

    public void setText(String text) {
        super.setText(text);
    }

    private void apply() {
        if (mExpanded) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(mDisplayLines);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        apply();
    }
}
