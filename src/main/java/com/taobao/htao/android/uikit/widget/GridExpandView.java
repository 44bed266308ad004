package com.taobao.htao.android.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid expanded to the height of all of its rows, so that it does not scroll on its own.
 */
public class GridExpandView extends GridView {

    public GridExpandView(Context context) {
        super(context);
    }

    public GridExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
