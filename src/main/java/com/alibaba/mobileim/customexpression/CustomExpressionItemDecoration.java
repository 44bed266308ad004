/*
 * Gives every grid cell an equal 2dp margin on all four sides.
 */
package com.alibaba.mobileim.customexpression;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 自定义表情表格的格间距：每格四周各留 2dp
 */
public class CustomExpressionItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converted from dp on every call using the view's display metrics, and the int cast drops
        // the fraction. For example, at density 2.625, 2dp is 5.25 and becomes 5px.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                view.getResources().getDisplayMetrics());
        outRect.set(space, space, space, space);
    }
}
