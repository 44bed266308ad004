package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.widget.GridView;

/**
 * A page of the player's goods list: a grid as tall as all its rows, so that the page, not the
 * grid, holds them.
 */
public class DWGoodsListGridView extends GridView {

    public DWGoodsListGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
