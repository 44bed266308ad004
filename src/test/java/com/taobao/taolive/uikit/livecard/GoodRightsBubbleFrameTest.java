/*
 * Drives one GoodRightsBubbleFrame through its whole life on a Robolectric activity. The bubble
 * inflates its content in place of a ViewStub that sits in a card, is hidden, is filled from a
 * LiveItem, and is then faded in and out. onCreateView comes first because every later check reads
 * the inflated content view, which the test can only reach after the stub has been replaced.
 */
package com.taobao.taolive.uikit.livecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.taolive.uikit.mtop.LiveItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A live card's goods bubble: made from the card's stub, filled with the room's first goods, shown and hidden. */
@RunWith(RobolectricTestRunner.class)
public class GoodRightsBubbleFrameTest {

    @Test
    public void showsTheGoodsThenHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout card = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        card.addView(stub);
        activity.setContentView(card);

        GoodRightsBubbleFrame bubble = new GoodRightsBubbleFrame(activity);
        bubble.onCreateView(stub);
        bubble.hide();
        // The stub was the card's only child, so after inflation the content sits at index 0 in
        // its place. assertSame checks that the bubble kept that very view as mContentView.
        View content = card.getChildAt(0);
        assertSame(bubble.mContentView, content);
        assertEquals(View.INVISIBLE, content.getVisibility());

        LiveItem item = new LiveItem();
        item.itemName = "Silk scarf";
        item.itemPrice = 39.9f;
        bubble.setGoodInfo(item);
        assertEquals("Silk scarf", ((TextView) content.findViewById(R.id.taolive_video_item_good_name)).getText().toString());
        // The float 39.9f is shown as 39.9 after the currency sign, with no trailing zeros or
        // stray rounding digits.
        assertEquals("\u00a539.9", ((TextView) content.findViewById(R.id.taolive_video_item_good_price)).getText().toString());

        bubble.startShowAnimation();
        // Robolectric holds the main looper paused, so animations only advance when it is idled.
        // 400 ms of looper time lets the show animation reach its end, where alpha is 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(1f, content.getAlpha(), 0.01f);

        bubble.startHideAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the hide animation the view is INVISIBLE rather than GONE, so it keeps its place
        // in the card's layout.
        assertEquals(View.INVISIBLE, content.getVisibility());
    }
}
