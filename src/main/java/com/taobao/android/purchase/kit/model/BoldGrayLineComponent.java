/*
 * Builds the band as a single line model whose height comes from the Purchase_Padding_2 dimension.
 */
package com.taobao.android.purchase.kit.model;

import android.content.Context;
import android.graphics.Color;

import com.taobao.htao.android.R;

import java.util.ArrayList;

/**
 * Section gap: a thick light gray band across the full width.
 */
public class BoldGrayLineComponent extends LineComponent {
    public BoldGrayLineComponent(Context context) {
        super(context);
    }

    @Override
    public void initLineModels(Context context) {
        // Each call replaces lineModels with a new list that holds only this band.
        lineModels = new ArrayList<LineModel>();
        // getDimensionPixelSize turns the dimension into whole pixels.
        LineModel lineModel = new LineModel(context.getResources().getDimensionPixelSize(R.dimen.Purchase_Padding_2), Color.rgb(238, 238, 238));
        lineModels.add(lineModel);
    }
}
