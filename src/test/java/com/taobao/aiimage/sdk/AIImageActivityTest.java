/*
 * Opens AIImageActivity with an intent naming its class and watches the slot that depth_image_view
 * holds in its parent. After start, a TBDepthImageView takes that slot and the image, now gone,
 * moves one place down. After change, the image is visible at its old slot again, and its address
 * is AIImageStrategy.changeURL of the first sample picture.
 */
package com.taobao.aiimage.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.aiimage.sdk.tbcommon.TBDepthImageView;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AI image demo screen, started by class as its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class AIImageActivityTest {

    @Test
    public void depthButtonSwapsInDepthViewsAndPlainButtonTakesThemOut() {
        AIImageActivity page = Robolectric.buildActivity(AIImageActivity.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), AIImageActivity.class.getName()))
                .setup().visible().get();
        AIImageView image = page.findViewById(R.id.depth_image_view);
        ViewGroup parent = (ViewGroup) image.getParent();
        // The slot is recorded first so the later checks can compare positions.
        int slot = parent.indexOfChild(image);

        // start and change are called with null in place of the clicked view.
        page.start(null);
        // Runs work that start posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, image.getVisibility());
        assertTrue(parent.getChildAt(slot) instanceof TBDepthImageView);
        assertSame(image, parent.getChildAt(slot + 1));

        page.change(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, image.getVisibility());
        assertSame(image, parent.getChildAt(slot));
        // The expected address goes through the same changeURL, so the test does not hard-code its
        // rewrite.
        assertEquals(AIImageStrategy.changeURL("http://img.imagecdn.example/images/sample_1.jpg"), image.getImageUrl());
    }
}
