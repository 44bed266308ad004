/*
 * Inflates the shop home page root into a ShopDragLayout, lays it out at 1000 × 1000 px and feeds
 * it synthetic touch drags. A drag of 600 px must end with closeToBottom and then finishActivity,
 * and a drag of 100 px must end with moveToTop. Listener calls are recorded in order in a shared
 * buffer, which the test clears before building the second layout.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.android.shop.features.homepage.behavior.DragHelperListener;
import com.taobao.android.shop.features.homepage.view.layout.ShopDragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Part shop: the shop home page's drag layout lets its page be pulled down; let go past the drag
 * limit it goes down and the page moves on (to the shop's loft), let go above it it goes back up.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopDragLayoutTest {

    /**
     * Records listener callbacks as "name;" in call order; it is shared by every layout that the
     * fixture method builds.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * The AppCompat theme lets the inflated views resolve their attributes, and the exact 1000 px
     * measure and layout give the drag distances a fixed frame.
     */
    private ShopDragLayout layout() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ShopDragLayout layout = (ShopDragLayout) LayoutInflater.from(context)
                .inflate(R.layout.shop_homepage_root_container, null);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 1000);
        layout.setSlideEnabled(true);
        // Only the three ending callbacks are recorded; position changes are ignored so the
        // expected strings stay short.
        layout.setDragListener(new DragHelperListener() {
            @Override
            public void finishActivity() {
                calls.append("finish;");
            }

            @Override
            public void onViewPositionChanged(int dragDistance, float dragValue) {
            }

            @Override
            public void moveToTop(boolean fromOnResume) {
                calls.append("top;");
            }

            @Override
            public void closeToBottom() {
                calls.append("bottom;");
            }
        });
        return layout;
    }

    /**
     * Presses at y = 100, moves in 20 px steps from 120 up to toY inclusive, then releases at toY.
     * For example, toY = 200 gives moves at 120, 140, 160, 180 and 200, a 100 px drag. Each event
     * time is offset by its y, and the release comes 1000 ms after the last move.
     */
    private static void drag(ShopDragLayout layout, int toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 120; y <= toY; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + toY + 1000, MotionEvent.ACTION_UP, 500, toY, 0));
    }

    @Test
    public void pageLetGoPastTheLimitGoesDownAndMovesOnAboveItGoesBackUp() {
        ShopDragLayout far = layout();
        assertTrue(far.canSlide());
        // 700 makes 30 moves and a 600 px drag.
        drag(far, 700);
        assertTrue(far.isDragViewAboveTheLimit());
        // The order matters: the layout closes to the bottom first and only then finishes the
        // page.
        assertEquals("bottom;finish;", calls.toString());

        // The buffer is cleared because the second layout's listener writes into the same builder.
        calls.setLength(0);
        ShopDragLayout near = layout();
        drag(near, 200);
        assertFalse(near.isDragViewAboveTheLimit());
        assertEquals("top;", calls.toString());
    }
}
