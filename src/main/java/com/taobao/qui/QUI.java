package com.taobao.qui;

import android.content.Context;

/**
 * Units of the QUI components.
 */
public class QUI {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
