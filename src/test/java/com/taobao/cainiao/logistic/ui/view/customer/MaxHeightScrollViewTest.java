/*
 * Checks that a MaxHeightScrollView offered at most 300 px for a 2000 px child still scrolls the
 * child to its bottom edge.
 */
package com.taobao.cainiao.logistic.ui.view.customer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaxHeightScrollViewTest {

    /** content taller than the height its parent offers can be scrolled to its end */
    @Test
    public void contentTallerThanTheOfferedHeightScrollsToItsEnd() {
        MaxHeightScrollView scroll = new MaxHeightScrollView(RuntimeEnvironment.getApplication());
        LinearLayout content = new LinearLayout(RuntimeEnvironment.getApplication());
        content.addView(new View(RuntimeEnvironment.getApplication()), new LinearLayout.LayoutParams(100, 2000));
        scroll.addView(content);
        // The AT_MOST spec caps the height at 300 px while the child asks for 2000 px.
        scroll.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        scroll.layout(0, 0, 100, scroll.getMeasuredHeight());
        // A target past the end is clamped to content height minus view height; at a measured
        // height of 300 that is 1700.
        scroll.scrollTo(0, 5000);
        assertEquals(2000 - scroll.getHeight(), scroll.getScrollY());
    }
}
