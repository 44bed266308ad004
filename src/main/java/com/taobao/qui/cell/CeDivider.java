/*
 * View drawn as a light grey line one pixel high across the width offered, unless the layout gives
 * another background or an exact height.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * One-pixel light divider line.
 */
public class CeDivider extends View {

    public CeDivider(Context context) {
        this(context, null);
    }

    public CeDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background set from XML attributes is kept; only a view without one gets the default
        // grey.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact height, such as a dp value in the layout, is honoured; any other mode,
        // wrap_content for one, measures as 1 pixel. The width follows the default rule.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
