/*
 * Lays a two-row PullToRefreshListView out at 480 by 800 pixels and drags it with synthetic touch
 * events, counting onRefresh calls. One test pulls 200 dp down in ten steps and lifts: it expects
 * one refresh, which onRefreshComplete ends with the scroll back at 0. The other test pulls the
 * same way, moves back to the start point and lifts: it expects no refresh and no scroll left.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pulling the list down past the header starts a refresh; onRefreshComplete ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    @Test
    public void pullDownStartsRefreshUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        final int[] refreshes = {0};
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        // Attaching, measuring and laying out at a fixed size gives the view real dimensions
        // before any touch is sent.
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        float density = activity.getResources().getDisplayMetrics().density;
        // The pull is given in dp, so at a density of 1.5 it is 300 pixels; scaling keeps the drag
        // the same physical length at any configured density.
        float pull = 200 * density;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of a tenth of the pull each, 10 ms apart, so the finger is at 100 + pull
            // after 100 ms; with density 1 the fourth move is at y = 180.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + pull * i / 10, 0));
        }
        // Lifted 20 ms after the last move, at the full pull.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, 100 + pull, 0));

        assertEquals(1, refreshes[0]);
        assertTrue(view.isRefreshing());
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
    }

    /** Pulled past the header and then pushed back to where it started: lifting the finger refreshes nothing. */
    @Test
    public void pullBackToStartBeforeLiftingDoesNotRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        final int[] refreshes = {0};
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        float density = activity.getResources().getDisplayMetrics().density;
        float pull = 200 * density;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + pull * i / 10, 0));
        }
        long back = down + 110;
        // Same gesture up to here as in the first test; this move returns to y = 100 before the
        // finger lifts there.
        view.dispatchTouchEvent(MotionEvent.obtain(down, back, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, back + 10, MotionEvent.ACTION_UP, 100, 100, 0));

        assertEquals(0, refreshes[0]);
        assertFalse(view.isRefreshing());
        // The undone pull also leaves no scroll offset behind.
        assertEquals(0, view.getScrollY());
    }
}
