package com.taobao.android.interactive.shortvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewStub;

import com.taobao.htao.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tb.KeyboardState;

/**
 * The short video page's keyboard layout: a keyboard that hides more than a fifth of the window,
 * and that the barrage box asked for, lifts the barrage bar above it; its closing puts the bar back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoKeyboardLayoutTest {

    @After
    public void tearDown() {
        KeyboardState.pendingShow = false;
    }

    @Test
    public void theBarrageBarStandsAboveTheKeyboardThatItsBoxAskedFor() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final Rect visible = new Rect();
        ShortVideoKeyboardLayout layout = new ShortVideoKeyboardLayout(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(visible);
            }
        };
        ViewStub stub = new ViewStub(activity);
        layout.addView(stub);
        activity.setContentView(layout);
        ShadowLooper.idleMainLooper();
        int width = layout.getRootView().getWidth();
        int height = layout.getRootView().getHeight();
        visible.set(0, 0, width, height);
        layout.onCreateView(new BarrageInputFrame(activity), stub);
        ShadowLooper.idleMainLooper();
        View bar = activity.findViewById(R.id.ict_barrage_input_edit);
        View barFrame = (View) bar.getParent();

        // a keyboard that the box did not ask for moves nothing
        visible.set(0, 0, width, height / 2);
        measure(layout, width, height);
        assertEquals(0f, barFrame.getTranslationY(), 0f);

        visible.set(0, 0, width, height);
        measure(layout, width, height);
        bar.requestFocus();
        visible.set(0, 0, width, height / 2);
        measure(layout, width, height / 2);
        assertFalse(KeyboardState.pendingShow);
        assertEquals(-(height - height / 2), barFrame.getTranslationY(), 0f);
        // the layout keeps the whole height while the keyboard is open
        assertEquals(height, layout.getMeasuredHeight());

        visible.set(0, 0, width, height);
        measure(layout, width, height);
        assertEquals(0f, barFrame.getTranslationY(), 0f);

        // a tap on the focused box opens it again
        bar.performClick();
        visible.set(0, 0, width, height / 2);
        measure(layout, width, height);
        assertEquals(-(height - height / 2), barFrame.getTranslationY(), 0f);
    }

    /** a new pass, as the window's resize asks for */
    private static void measure(View view, int width, int height) {
        view.forceLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
