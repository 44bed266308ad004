/*
 * Robolectric tests that attach the video view to a fresh activity, call start(), and drain the
 * main looper before checking the result, so work posted by start() has run. With only a url set,
 * the view is expected to have no children and a background created from the no-video resource.
 * With both url and id set, it is expected to have no background and exactly one child, and
 * clicking that child must call the listener once.
 */
package com.taobao.weapp.nativecomponent.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A goods video plays only with both its url and its id; without them the view shows the
 * no-video background. A tap on the player reaches the view's click listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DWVideoViewTest {

    @Test
    public void videoWithoutIdShowsTheNoVideoBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DWVideoView view = new DWVideoView(activity);
        activity.setContentView(view);
        view.setVideoUrl("https://cloud.video.example/v.mp4");
        view.start();
        // Idling the main looper runs what start() posted to it before the children and background
        // are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getChildCount());
        assertEquals(R.drawable.shop_weapp_goods_no_video_bg,
                shadowOf(view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void playerTapReachesTheClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DWVideoView view = new DWVideoView(activity);
        activity.setContentView(view);
        view.setVideoUrl("https://cloud.video.example/v.mp4");
        view.setVideoId("7001");
        // A one-element array lets the anonymous listener increment a count that the test method
        // can read after the click.
        final int[] taps = new int[1];
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick() {
                taps[0]++;
            }
        });
        view.start();
        // Same drain as in the first test, so the single child asserted below already exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getBackground());
        assertEquals(1, view.getChildCount());
        assertNotNull(view.getChildAt(0));
        view.getChildAt(0).performClick();
        assertEquals(1, taps[0]);
    }
}
