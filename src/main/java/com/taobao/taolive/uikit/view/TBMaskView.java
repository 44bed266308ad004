package com.taobao.taolive.uikit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour mask that a live card lays over its picture (a gradient that keeps its texts readable).
 */
public class TBMaskView extends View {

    public TBMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMask(Drawable mask) {
        setBackground(mask);
    }
}
