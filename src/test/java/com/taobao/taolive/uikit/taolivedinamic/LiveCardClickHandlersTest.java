/*
 * Checks the two click handlers of live cards under Robolectric. Each test builds cards through
 * cardWithView, which registers a listener on the LiveCardManager singleton together with a
 * SubViewOwner that claims only the views inside its own card. A handler is then given a clicked
 * child view and a target. The test reads the intent the activity started through Robolectric's
 * shadow, and the events each card's listener collected. The After method tears the singleton down
 * after every test, so the next test registers its cards anew.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taolive.uikit.livecard.LiveCardEvent;
import com.taobao.taolive.uikit.livecard.LiveCardManager;
import com.taobao.taolive.uikit.mtop.LiveItem;
import com.taobao.taolive.uikit.mtop.VideoInfo;
import com.taobao.taolive.uikit.utils.LiveDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tb.SubViewOwner;

/** The live cards' click handlers: a click opens its page and tells only the card it was made on. */
@RunWith(RobolectricTestRunner.class)
public class LiveCardClickHandlersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Events received by the card that holds the clicked view; the next list belongs to a second
     * card that must stay silent.
     */
    private final List<LiveCardEvent> cardEvents = new ArrayList<>();
    private final List<LiveCardEvent> otherCardEvents = new ArrayList<>();

    @After
    public void release() {
        LiveCardManager.destroyInstance();
    }

    /** A card holding one view, listening for clicks (32) and goods clicks (64). */
    private View cardWithView(final List<LiveCardEvent> events) {
        final FrameLayout card = new FrameLayout(activity);
        View child = new View(activity);
        card.addView(child);
        // 32 | 64 is 96, one mask for both kinds, so the same listener takes card clicks and goods
        // clicks.
        LiveCardManager.getInstance().registerListener(32 | 64, new LiveCardManager.LiveCardEventListener() {
            @Override
            public void onLiveCardEvent(LiveCardEvent event) {
                events.add(event);
            }
        }, new SubViewOwner() {
            @Override
            public boolean hasSubView(View view) {
                // Ownership is decided by the direct parent only: the child added to this card
                // matches, and a view nested deeper would not.
                return view.getParent() == card;
            }
        });
        return child;
    }

    @Test
    public void cardClickOpensLinkAndTellsItsCard() {
        View clicked = cardWithView(cardEvents);
        // A second card registered alongside the first; its owner check fails for the clicked
        // view, so its listener must receive nothing.
        cardWithView(otherCardEvents);

        // The handler gets the clicked view and a URL, and the view's context is the activity,
        // which is where the started intent is recorded.
        new TBLiveCardOnClickHandler().handleEvent(clicked, "https://h5.m.taobao.com/taolive/video.html?id=7");

        // getNextStartedActivity takes the intent the activity recorded; its data string must be
        // the URL unchanged.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://h5.m.taobao.com/taolive/video.html?id=7", started.getDataString());
        assertEquals(1, cardEvents.size());
        // flags carries 32, the card-click bit of the mask, and view is the very view that was
        // clicked.
        assertEquals(32, cardEvents.get(0).flags);
        assertSame(clicked, cardEvents.get(0).view);
        assertTrue(otherCardEvents.isEmpty());
    }

    @Test
    public void goodsClickOpensTheRoomsGoodsPageWithTheItem() {
        View clicked = cardWithView(cardEvents);
        LiveItem item = new LiveItem();
        item.liveId = "live-9";
        item.itemUrl = "https://item.example/1";
        item.itemPrice = 39.9f;
        item.itemName = "Silk scarf";
        item.itemPic = "https://img.example/1.jpg";

        new TBLiveCardOnGoodClickHandler().handleEvent(clicked, item);
        // With nothing stored for live-9 in LiveDataManager, the handler neither starts a page nor
        // sends an event.
        assertNull("no room loaded: nothing opens", shadowOf(activity).getNextStartedActivity());
        assertTrue(cardEvents.isEmpty());

        VideoInfo room = new VideoInfo();
        room.liveId = "live-9";
        room.nativeFeedDetailUrl = "https://h5.m.taobao.com/taolive/goods.html?id=9";
        // Storing a VideoInfo under the item's liveId lets the handler find the room, and that
        // room's nativeFeedDetailUrl becomes the page that opens.
        LiveDataManager.getInstance().addLiveData(room.liveId, room);
        new TBLiveCardOnGoodClickHandler().handleEvent(clicked, item);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(room.nativeFeedDetailUrl, started.getDataString());
        // The item travels as a serializable HashMap under the goodInfoWeitao extra. The price
        // arrives as the string 39.9 and the name under the key itemTitle.
        HashMap<?, ?> good = (HashMap<?, ?>) started.getSerializableExtra("goodInfoWeitao");
        assertEquals("39.9", good.get("itemPrice"));
        assertEquals("Silk scarf", good.get("itemTitle"));
        assertEquals(1, cardEvents.size());
        // A goods click reports 64 in the event's type field, whereas the card click above was
        // checked through flags.
        assertEquals(64, cardEvents.get(0).type);
    }
}
