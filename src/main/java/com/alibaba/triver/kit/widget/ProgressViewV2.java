package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning progress of a mini app's loading page, in the loading page's style colour: "red" on a white page,
 * "gold" on a black one.
 */
public class ProgressViewV2 extends ProgressBar {

    public ProgressViewV2(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public ProgressViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColor(String color) {
        int value;
        if ("red".equals(color)) {
            value = Color.parseColor("#FF0036");
        } else if ("gold".equals(color)) {
            value = Color.parseColor("#FFDDAA");
        } else {
            return;
        }
        setIndeterminateTintList(ColorStateList.valueOf(value));
    }
}
