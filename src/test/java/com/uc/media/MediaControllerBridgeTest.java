/*
 * Builds the controller bridge against a stub page container under Robolectric with native
 * graphics, so views really measure, lay out and draw. The first test checks where the bridge's
 * frame lands in the view hierarchy. It then feeds onNotify codes until the back control shows,
 * counts the exit requests the stub records, and finally renders the root into a PNG. The second
 * test pairs the bridge with a simulated player and searches the view tree for text to see when
 * player data appears. The third samples single pixels of rendered icons.
 */
package com.uc.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.uc.media.impl.IconRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The engine's video controller over a page: the bridge that the engine creates for a video puts
 * its frame beside the page's view, shows the built-in controls, and a full screen video's back
 * button or back key asks the page to leave full screen; the player's events reach the controls
 * only in their order (source, preparing, prepared); the bar's pause icon is white, as its start
 * icon, and only the overlay's is black on its disc.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaControllerBridgeTest {

    @Test
    public void fullScreenVideosBackButtonAndKeyAskThePageToExit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout root = new FrameLayout(activity);
        Page page = new Page(activity);
        root.addView(page.view);
        activity.setContentView(root);

        // The bridge is created for the stub page. After the first notification its parent frame
        // must sit directly under root, beside the page view rather than inside it.
        MediaControllerBridge bridge = MediaControllerBridge.create(1L, page, 7, false, false, false, false);
        bridge.onNotify(9, 0, 0, null);
        ViewGroup frame = (ViewGroup) bridge.getParent();
        assertSame(root, frame.getParent());

        // The back control is looked up, and asserted visible, only after these two further
        // notifications.
        bridge.onNotify(60, 0, 0, null);
        bridge.onNotify(4, 0, 0, null);
        // isShown needs the view and every ancestor to be visible and attached, so this assertion
        // also confirms that the bridge's frame is showing.
        View back = bridge.findViewById(R.drawable.abc_btn_check_to_on_mtrl_015);
        assertTrue(back.isShown());
        back.performClick();
        // The click reaches the page only through requestExit, which the stub counts.
        assertEquals(1, page.exitRequests);

        // A back key down is a second path to requestExit, so the count rises to 2.
        bridge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, page.exitRequests);

        // The surface request, followed by an exact 480x320 measure and layout of root, runs twice
        // before the single draw below.
        for (int pass = 0; pass < 2; pass++) {
            bridge.shouldProvideSurfaceNow();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 320);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The bitmap is written under target/ for viewing only; nothing asserts its pixels. The
        // relative path resolves against the test's working directory.
        try (FileOutputStream out = new FileOutputStream("target/player-controls.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void playersEventsReachTheControlsOnlyInTheirOrder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        Page page = new Page(activity);
        activity.setContentView(page.view);
        // Mode 3 selects the simulated player, which MediaPlayerManagerTest shows preparing when
        // the main looper is idled.
        CaptureConfig simulated = new CaptureConfig();
        simulated.mode = 3;
        MediaPlayer player = MediaPlayerManager.createPlayer(activity, simulated, MediaControllerBridge.defaultSettings);
        // The bridge is bound to this player through the player's own id, so that player's events
        // reach the bridge's controls.
        MediaControllerBridge bridge = MediaControllerBridge.create(1L, page, player.getId(), false, false, false, false);

        // a duration before the player has a source and prepares is dropped
        bridge.onNotify(-61, 60000, 0, null);
        // shows searches the bridge's whole view tree. Because 60000 is expected to appear as
        // "1:00", the duration is read as milliseconds and formatted as minutes and seconds.
        assertFalse(shows(bridge, "1:00"));

        // Setting the source and calling start, then idling the main looper, runs the simulated
        // player's deferred prepare. By the time the same duration is sent again, the bridge has
        // seen source, preparing and prepared.
        player.setDataSource(activity, new MediaSource2("clip", null, Uri.parse("https://m.example/a.mp4"), null));
        player.start2();
        shadowOf(Looper.getMainLooper()).idle();
        bridge.onNotify(-61, 60000, 0, null);
        // The title shown is the first argument given to MediaSource2.
        assertTrue(shows(bridge, "clip"));
        assertTrue(shows(bridge, "1:00"));
    }

    @Test
    public void pauseIconIsWhiteOnTheBarAndBlackOnItsOverlayDisc() {
        // Each assertion reads one pixel at a fixed point of the rendered icon bitmap, so changing
        // an icon's size or drawing changes what these points sample.
        assertEquals(Color.WHITE, IconRenderer.getIcon("pause").getPixel(47, 64));
        assertEquals(Color.BLACK, IconRenderer.getIcon("overlayPause").getPixel(79, 96));
    }

    /**
     * Depth-first search that returns true if any TextView at or below view shows exactly text.
     * contentEquals compares characters, so styled text that is not a String still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page's view that the engine hands the bridge (the engine's side, not in this app). */
    private static final class Page implements MediaControllerContainer {
        final FrameLayout view;
        /**
         * Counts requestExit calls; the first test expects 1 after the click and 2 after the back
         * key.
         */
        int exitRequests;

        Page(Context context) {
            view = new FrameLayout(context);
        }

        /**
         * Listeners are dropped, so the bridge gets no container callbacks in these tests.
         */
        @Override
        public void addListener(Listener listener) {
        }

        @Override
        public ViewGroup getContainerView() {
            return view;
        }

        @Override
        public Context getContext() {
            return view.getContext();
        }

        @Override
        public boolean isHostFullScreen() {
            return false;
        }

        @Override
        public void removeListener(Listener listener) {
        }

        @Override
        public void requestExit() {
            exitRequests++;
        }

        @Override
        public int getState() {
            return 0;
        }
    }
}
