/*
 * Lays out a DetectView at 1000 by 1000, with the image, detect and view rects all covering that
 * same square, so image and view coordinates are the same. The box is placed at 0.2 to 0.8 of each
 * side, then a finger drags from x 500 to x 400 at y 500. Only onMainPartEdited records anything,
 * and the test passes if it has been called once the finger lifts.
 */
package com.cyrarex.feimagesearch;

import static org.junit.Assert.assertNotNull;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyrarex.feimagesearch.detect.DetectResult;
import com.cyrarex.feimagesearch.ui.DetectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The detected-subject box on the result page (DetectView, as the result page's edit handler sets
 * it up): dragging the box is reported as an edit once the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectViewTest {

    @Test
    public void draggingTheBoxLeftwardsReportsTheEdit() {
        DetectView view = new DetectView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 1000);
        Rect whole = new Rect(0, 0, 1000, 1000);
        view.setImageSourceRect(whole);
        view.setImageSourceDetectRect(whole);
        view.setImageViewRect(whole);
        view.setEditable(true);
        // A one-element array lets the anonymous callback store the rect it is given.
        final RectF[] edited = new RectF[1];
        view.setCallback(new DetectView.DetectEditCallback() {
            @Override
            public void onMainPartChanged(DetectResult.DetectPartBean detectPart) {
            }

            @Override
            public void onMainPartEdited(RectF mainRect, DetectResult.DetectPartBean detectPart) {
                edited[0] = new RectF(mainRect);
            }

            @Override
            public void onOffsetChanged(int offset) {
            }
        });
        // On 1000 pixels this box spans 200 to 800, so a touch at (500, 500) lands inside it.
        view.updateRect(new RectF(0.2f, 0.2f, 0.8f, 0.8f), false);

        touch(view, MotionEvent.ACTION_DOWN, 500);
        touch(view, MotionEvent.ACTION_MOVE, 400);
        touch(view, MotionEvent.ACTION_UP, 400);

        assertNotNull("the drag was reported as an edit", edited[0]);
    }

    private static void touch(DetectView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every event uses y 500, so the drag moves only in x, by -100.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 500, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
