/*
 * Drives a RecordButton with synthetic touch events and logs each callback as a word in a list. It
 * then checks the last entry after a normal release and after a cancel, each sent 1500 ms after
 * its press.
 */
package com.alibaba.mobileim.fundamental.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The hold-to-talk button: a long enough press released on the button completes the recording;
 * a press the system takes away (cancel) does not, however long it lasted.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordButtonTest {

    @Test
    public void cancelledPressIsNotACompletedRecording() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordButton button = new RecordButton(activity);
        final List<String> calls = new ArrayList<String>();
        // Each callback appends a word so the kind and order of calls can be read back; a move
        // counts as out when either coordinate is negative.
        button.setCallback(new RecordButton.Callback() {
            @Override
            public void onTouchDown() {
                calls.add("down");
            }

            @Override
            public void onTouchUp(boolean completMove) {
                calls.add("up " + completMove);
            }

            @Override
            public void onTouchMove(float x, float y) {
                calls.add(x < 0 || y < 0 ? "move out" : "move in");
            }
        });

        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Same down time, with the event 1500 ms later at the same point inside the button, so the
        // press is long and ends on the button.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("up true", calls.get(calls.size() - 1));

        calls.clear();
        down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Only the action differs from the first press, so any change in the last callback comes
        // from the cancel.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals("up false", calls.get(calls.size() - 1));
        // the record bar drops (not sends) a recording released outside the button
        assertTrue(calls.contains("move out"));
        assertFalse(button.isPressed());
    }
}
