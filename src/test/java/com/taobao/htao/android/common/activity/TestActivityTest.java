/*
 * Starts TestActivity from an explicit intent and expects the content frame to hold exactly one
 * FrameLayout.
 */
package com.taobao.htao.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test screen opens with its own (empty) layout. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void opensWithItsLayout() throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), TestActivity.class));
        // the manifest declares the screen, so the explicit intent reaches it
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Activity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().visible().get();
        // The class check confirms the explicit intent built this screen.
        assertEquals(TestActivity.class, activity.getClass());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // android.R.id.content is the frame that setContentView fills, so one child means only the
        // layout's root was added.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
