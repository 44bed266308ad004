/*
 * Drives the live room's doodle board inside a Robolectric activity with native graphics, so
 * strokes become real pixels that can be read back. The test's callback appends each event as a
 * string to events, and uploaded() starts an upload and then polls until a new "uploaded" entry
 * arrives, returning its url part. The system property mtop.upload.dir decides whether the upload
 * has somewhere to write. While it is unset the board answers an empty url; once it names the
 * temporary folder, the picture lands there as taolive/drawboard.png.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.taobao.taolive.uikit.drawboard.IDrawBoardCallback;
import com.taobao.taolive.uikit.drawboard.TBLiveDrawBoard;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Part live: the live room's doodle board draws a stroke into its picture and uploads it, telling
 * its callback the picture's url, or an empty one when the upload fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveDrawBoardTest {

    /**
     * JUnit creates this folder before each test and deletes it after. The upload writes into it
     * only once mtop.upload.dir points at its root.
     */
    @Rule
    public TemporaryFolder cdn = new TemporaryFolder();

    /**
     * Shared by the board's callback and uploaded(). Entries are "begin", "end" or "uploaded "
     * followed by the url, kept in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void clearUploadDir() {
        // System properties are process-wide, so the upload directory is cleared after every test
        // to keep a later test from inheriting it.
        System.clearProperty("mtop.upload.dir");
    }

    private void touch(TBLiveDrawBoard board, int action, float x, float y) {
        // The event has down time 0 and event time now. Sending it through dispatchTouchEvent runs
        // the board's own touch handling, as a finger on the screen would.
        board.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Asks for an upload under the name taolive and waits at most 20 seconds for the answer. The
     * loop keeps going while nothing was added since the call, or while the newest entry is
     * something other than an upload answer, so a stray begin or end does not end the wait.
     */
    private String uploaded(TBLiveDrawBoard board) throws InterruptedException {
        // Marking the log size first keeps an answer from an earlier upload from being taken as
        // this one's.
        int before = events.size();
        board.uploadImage("taolive");
        long end = System.currentTimeMillis() + 20000;
        while (events.size() == before || !events.get(events.size() - 1).startsWith("uploaded")) {
            // The assertion fails the test once the deadline passes, so a missing answer ends the
            // test instead of hanging it.
            assertTrue("no upload answer", System.currentTimeMillis() < end);
            // The callback may be posted to the main looper, so it is drained on each pass. The 20
            // ms sleep gives work on other threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An answer of "uploaded " yields "", which is how a failed upload shows up.
        return events.get(events.size() - 1).substring("uploaded ".length());
    }

    @Test
    public void aDrawnStrokeIsUploadedAndAFailedUploadAnswersAnEmptyUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TBLiveDrawBoard board = new TBLiveDrawBoard(activity);
        activity.setContentView(board, new ViewGroup.LayoutParams(200, 200));
        // Draining the looper lets the 200 by 200 layout run before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        board.setDrawBoardCallback(new IDrawBoardCallback() {
            @Override
            public void onUploaded(String url) {
                events.add("uploaded " + url);
            }

            @Override
            public void onBeginDraw() {
                events.add("begin");
            }

            @Override
            public void onEndDraw() {
                events.add("end");
            }
        });

        // One stroke across the middle row, from x 20 to x 180 at y 100. Only the down and the up
        // add entries, so the two moves leave the log at begin and end.
        touch(board, MotionEvent.ACTION_DOWN, 20, 100);
        touch(board, MotionEvent.ACTION_MOVE, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 180, 100);
        touch(board, MotionEvent.ACTION_UP, 180, 100);
        assertEquals("[begin, end]", events.toString());

        // With no upload directory set, the upload fails and the answer is an empty url.
        assertEquals("", uploaded(board));

        System.setProperty("mtop.upload.dir", cdn.getRoot().getPath());
        String url = uploaded(board);
        // The url is parsed as a uri, and its path is a file path on this machine.
        File picture = new File(Uri.parse(url).getPath());
        // Both sides are made canonical, so a temporary folder reached through a symbolic link
        // still compares equal.
        assertEquals(new File(new File(cdn.getRoot(), "taolive"), "drawboard.png").getCanonicalPath(), picture.getCanonicalPath());
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // Pixel (100, 100) lies on the stroke, so it holds the stroke colour. Pixel (100, 20) is
        // 80 px above the line and keeps the board's background colour.
        assertEquals(Color.parseColor("#E10D0D"), bitmap.getPixel(100, 100));
        assertEquals(Color.parseColor("#FFF7ED"), bitmap.getPixel(100, 20));
    }

    @Test
    public void aDestroyedBoardStillDrawsItsClearColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TBLiveDrawBoard board = new TBLiveDrawBoard(activity);
        activity.setContentView(board, new ViewGroup.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        touch(board, MotionEvent.ACTION_DOWN, 20, 100);
        touch(board, MotionEvent.ACTION_MOVE, 180, 100);
        touch(board, MotionEvent.ACTION_UP, 180, 100);

        // After destroy the board is drawn into a bitmap of the test's own. What is read back is
        // only what draw() paints, whatever the window holds.
        board.destroy();
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shown));
        assertEquals(Color.parseColor("#FFF7ED"), shown.getPixel(100, 20));
    }
}
