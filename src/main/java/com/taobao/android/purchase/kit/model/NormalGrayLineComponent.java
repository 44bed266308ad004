/*
 * Supplies one light-gray divider, inset on both sides by the Purchase_Padding_3 dimension, as the
 * only entry of its line list.
 */
package com.taobao.android.purchase.kit.model;

import android.content.Context;
import android.graphics.Color;

import com.taobao.htao.android.R;

import java.util.ArrayList;

public class NormalGrayLineComponent extends LineComponent {
    public NormalGrayLineComponent(Context context) {
        super(context);
    }

    @Override
    public void initLineModels(Context context) {
        lineModels = new ArrayList<LineModel>();

        int marginLeft = context.getResources().getDimensionPixelSize(R.dimen.Purchase_Padding_3);
        int marginRight = context.getResources().getDimensionPixelSize(R.dimen.Purchase_Padding_3);
        // Color.rgb packs these values as the opaque int 0xFFEEEEEE.
        int lineColor = Color.rgb(238, 238, 238);
        // The line has height 1, with equal left and right pixel margins read from the same
        // dimension resource.
        LineModel lineModel = new LineModel(1, marginLeft, marginRight, lineColor);

        lineModels.add(lineModel);
    }
}
