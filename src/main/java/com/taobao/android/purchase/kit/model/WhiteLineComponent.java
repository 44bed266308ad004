package com.taobao.android.purchase.kit.model;

import android.content.Context;
import android.graphics.Color;

import com.taobao.htao.android.R;

import java.util.ArrayList;

/**
 * Gap between two items of one order: a white line with the item padding on both sides.
 */
public class WhiteLineComponent extends LineComponent {
    public WhiteLineComponent(Context context) {
        super(context);
    }

    @Override
    public void initLineModels(Context context) {
        lineModels = new ArrayList<LineModel>();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.Purchase_Padding_3);
        LineModel lineModel = new LineModel(1, margin, margin, Color.WHITE);
        lineModels.add(lineModel);
    }
}
