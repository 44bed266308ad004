/*
 * TextView subclass that adds only constructors; the one-argument form passes null attributes to
 * the two-argument one.
 */
package com.taobao.rewardservice.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 提示文字
 */
public class DSLabel extends TextView {
    private int mLabelSize = 12;

    public DSLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSLabel(Context context) {
        this(context, null);
    }
}
