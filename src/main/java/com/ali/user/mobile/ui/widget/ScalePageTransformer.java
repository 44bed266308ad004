/*
 * Shrinks and fades pager pages in proportion to their distance from the centre.
 */
package com.ali.user.mobile.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 头像翻页：当前页原大，两边的页缩小变淡
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // The distance is capped at one page. A page at position 0.5 gets scale 0.85 and alpha
        // 0.75, and a page one or more pages away stays at 0.7 and 0.5.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
