package com.taobao.android.purchase.kit.model;

import android.content.Context;
import android.graphics.Color;

import com.taobao.htao.android.R;

import java.util.ArrayList;

/**
 * Closing line under the last visible component: one pixel of gray across the full width.
 */
public class BottomGrayLineComponent extends LineComponent {
    public BottomGrayLineComponent(Context context) {
        super(context);
    }

    @Override
    public void initLineModels(Context context) {
        lineModels = new ArrayList<LineModel>();
        LineModel lineModel = new LineModel(1, Color.rgb(221, 221, 221));
        lineModels.add(lineModel);
    }
}
