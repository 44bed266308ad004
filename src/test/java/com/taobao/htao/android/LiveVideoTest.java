/*
 * Exercises the manager that lends one shared, muted player to live cards one at a time, plus the
 * conversion of a live's stream data into the player's media info. Each card's callback appends
 * "<name> accept", "<name> start" or "<name> stop" to events, so the order of entries shows which
 * card held the player and when it passed on. Requests carry the card's visible rect in screen
 * pixels, placed relative to the display height so they land above or inside the centre band. The
 * last test checks that after the first activity is destroyed, a new activity gets a player whose
 * view uses the new activity as its context.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;

import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.taolive.uikit.homepage.ITBLiveVideoCallback;
import com.taobao.taolive.uikit.mtop.LiveInfoItem;
import com.taobao.taolive.uikit.mtop.QualitySelectItem;
import com.taobao.taolive.uikit.video.HomepageVideoFrame;
import com.taobao.taolive.uikit.video.TBLiveVideoManager;
import com.taobao.taolive.uikit.video.TBLiveVideoRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part live: the live cards' shared muted player, which the cards ask for in turn, and the
 * conversion of a live's streams for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    /**
     * Shared by every card callback, in call order, so hand-overs show up as a stop followed by
     * the next card's accept.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Returns a callback that tags its events with the card's name.
     */
    private ITBLiveVideoCallback card(final String name) {
        return new ITBLiveVideoCallback() {
            @Override
            public void onVideoRequestAccept() {
                events.add(name + " accept");
            }

            @Override
            public void onVideoStart() {
                events.add(name + " start");
            }

            @Override
            public void onVideoStop() {
                events.add(name + " stop");
            }
        };
    }

    @Test
    public void cardPlaysForItsTimeAndACardInTheCentreBandTakesThePlayerOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TBLiveVideoManager manager = TBLiveVideoManager.getInstance(activity);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        TBLiveVideoRequest first = new TBLiveVideoRequest(card("a"), "http://v.example/a.mp4", null);
        // The rect covers the top tenth of the screen; on an 800 px tall display that is y 0 to
        // 80.
        first.visibleRect = new Rect(0, 0, width, height / 10);
        // Only the first request sets a play duration; the others keep the default.
        first.playDuration = 5;
        manager.requestVideo(first);
        // With no other card playing, the first card is accepted and started at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("a accept", "a start"), events);

        // a card above the centre band does not take the player
        TBLiveVideoRequest above = new TBLiveVideoRequest(card("b"), "http://v.example/b.mp4", null);
        // Same top-tenth rect as the first card, above the centre band, so this request adds no
        // events.
        above.visibleRect = new Rect(0, 0, width, height / 10);
        manager.requestVideo(above);
        // one in the band, of the same priority, does
        TBLiveVideoRequest centre = new TBLiveVideoRequest(card("c"), "http://v.example/c.mp4", null);
        // Spans a quarter to a third of the height, 200 to 266 px on an 800 px display, which lies
        // inside the centre band. At the same priority it takes the player, so the first card
        // stops before this one is accepted.
        centre.visibleRect = new Rect(0, height / 4, width, height / 3);
        manager.requestVideo(centre);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("a accept", "a start", "a stop", "c accept", "c start"), events);

        // Advancing the main looper's clock ten seconds lets the playing card's time run out, so
        // its stop is the last entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("c stop", events.get(events.size() - 1));
        manager.destroy();
    }

    @Test
    public void liveStreamsGoToThePlayerByRoomStatus() {
        LiveInfoItem live = new LiveInfoItem();
        QualitySelectItem hd = new QualitySelectItem();
        hd.name = "hd";
        hd.flvUrl = "http://live.example/1.flv";
        live.liveUrlList = Collections.singletonList(hd);
        live.replayUrl = "http://live.example/1.m3u8";
        live.roomStatus = 1;
        live.h265 = true;
        // With room status 1, the live url list is carried over with its flv url, and the h265
        // flag is kept.
        MediaLiveInfo info = HomepageVideoFrame.convert(live);
        assertEquals("http://live.example/1.flv", info.liveUrlList.get(0).flvUrl);
        assertEquals(true, info.h265);

        live.roomStatus = 2;
        // With room status 2, the replay url becomes the stream's url and h265 is reported false,
        // even though the live says true.
        info = HomepageVideoFrame.convert(live);
        assertEquals("http://live.example/1.m3u8", info.liveUrlList.get(0).replayUrl);
        assertEquals(false, info.h265);

        live.liveUrlList = null;
        // A live with no url list converts to null, even though its replay url is still set.
        assertNull(HomepageVideoFrame.convert(live));
    }

    @Test
    public void aNewScreenGetsAPlayerOfItsOwnOnceTheOldOneIsGone() {
        ActivityController<Activity> old = Robolectric.buildActivity(Activity.class).setup();
        TBLiveVideoManager.getInstance(old.get());
        // Runs the old activity through pause, stop and destroy, so the next getInstance call must
        // deal with a player tied to a screen that is gone.
        old.pause().stop().destroy();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TBLiveVideoManager manager = TBLiveVideoManager.getInstance(activity);
        // The player's view must belong to the new activity, not the destroyed one.
        assertSame(activity, manager.getVideoView().getView().getContext());
        manager.destroy();
    }
}
