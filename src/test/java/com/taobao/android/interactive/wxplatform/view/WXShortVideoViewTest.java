/*
 * Puts a Weex short-video view into an activity and counts the children of its like-animation
 * container. It then sends two taps at the same point 100 ms apart and expects exactly one new
 * child, the animation started by the double tap.
 */
package com.taobao.android.interactive.wxplatform.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Weex short video: a double tap on it plays the like animation where the finger was. */
@RunWith(RobolectricTestRunner.class)
public class WXShortVideoViewTest {

    @Test
    public void aDoubleTapPlaysTheLikeAnimation() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WXShortVideoView view = new WXShortVideoView(activity);
        view.init(new ActivityInfo());
        activity.setContentView(view);
        // Runs pending main-thread work so the view is attached before its container is looked up.
        ShadowLooper.idleMainLooper();
        FrameLayout likes = (FrameLayout) view.findViewById(R.id.lottie_container);
        // Counts children first, so the check holds however many the container starts with.
        int before = likes.getChildCount();

        long time = SystemClock.uptimeMillis();
        tap(view, time);
        // The second tap starts 100 ms after the first, so the pair reads as one double tap.
        tap(view, time + 100);

        assertEquals(before + 1, likes.getChildCount());
    }

    private static void tap(WXShortVideoView view, long time) {
        // Each tap is a down and an up at (50, 50), 20 ms apart; both events are recycled once
        // dispatched.
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 50, 50, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }
}
