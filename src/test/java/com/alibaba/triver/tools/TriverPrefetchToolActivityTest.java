/*
 * Calls TriverPrefetchToolActivity.start from a plain caller activity, catches the intent it
 * starts and launches the screen with that intent, so the PrefetchResult travels the same way a
 * real start would carry it. The screen is expected to put the static results and the dynamic
 * results into separate LinearLayouts, with one TextView per string in the order the strings were
 * added.
 */
package com.alibaba.triver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.triver.tools.prefetch.PrefetchResult;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mini app tools' prefetch screen, opened by its start call with a mini app's prefetch results. */
@RunWith(RobolectricTestRunner.class)
public class TriverPrefetchToolActivityTest {

    @Test
    public void showsTheStaticAndDynamicResultsInTheirLists() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrefetchResult result = new PrefetchResult();
        result.addStaticResult("mtop.shop.get: ok");
        result.addDynamicResult("mtop.item.list: 12 items");
        result.addDynamicResult("mtop.coupon.get: failed");
        TriverPrefetchToolActivity.start(caller, result);
        // Under Robolectric the started activity is not launched by itself; the intent is caught
        // on the caller's shadow and replayed below.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);

        Activity screen = Robolectric.buildActivity(TriverPrefetchToolActivity.class, started).setup().get();
        LinearLayout statics = screen.findViewById(R.id.prefetch_static_content);
        LinearLayout dynamics = screen.findViewById(R.id.prefetch_dynamic_content);
        // One static and two dynamic results were added, so the two layouts hold one and two
        // views.
        assertEquals(1, statics.getChildCount());
        assertEquals("mtop.shop.get: ok", ((TextView) statics.getChildAt(0)).getText().toString());
        assertEquals(2, dynamics.getChildCount());
        // Index 1 is the second dynamic result added, which shows that the added order is kept.
        assertEquals("mtop.coupon.get: failed", ((TextView) dynamics.getChildAt(1)).getText().toString());
    }
}
