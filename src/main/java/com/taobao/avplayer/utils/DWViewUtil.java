package com.taobao.avplayer.utils;

import android.content.Context;

/**
 * View sizes of the video player's pieces.
 */
public class DWViewUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
