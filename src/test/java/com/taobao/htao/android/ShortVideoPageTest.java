/*
 * Opens ShortVideoActivity with a view intent whose query carries the video id, source, video url,
 * size and title, then checks the page built from it. The first test follows the link into the
 * static ShortVideoContext and the fragment's single cell. It checks that the cell fills the
 * list's height and the player keeps the 720×1280 ratio. The second test taps the player and
 * toggles play and pause, and the third shows that a link missing the id or the video url finishes
 * the page.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.interactive.shortvideo.ShortVideoContext;
import com.taobao.android.interactive.shortvideo.base.presentation.view.ShortVideoFragment;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoActivity;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDrawable;

/** The short video page (ShortVideoActivity), opened by intent with the video's link. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPageTest {

    /**
     * The videoUrl value is an unencoded url, but it holds no & of its own, so query parsing still
     * splits every parameter correctly.
     */
    private static final String LINK = "https://video.example.com/shortvideo?id=123&source=search"
            + "&videoUrl=https://video.example.com/v/123.mp4&width=720&height=1280&title=Silk";

    /**
     * Targets the activity by explicit class name on an ACTION_VIEW intent that carries the link.
     */
    private static Activity open(String link) throws Exception {
        return Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), ShortVideoActivity.class.getName())));
    }

    @Test
    public void linkedVideoPlaysInAFullPageCellAtItsRatioAndCloseLeaves() throws Exception {
        // playType=taowa is appended to the shared link only in this test.
        Activity page = open(LINK + "&playType=taowa");
        assertFalse(page.isFinishing());
        // a taowa play kind (the default setting's list) opens the page's video as its child
        assertTrue(ShortVideoContext.activityInfo.taowaPlay);
        // The child's media id is the link's id parameter, 123.
        assertEquals("123", ShortVideoContext.activityInfo.videoChild.mediaId);

        ShortVideoFragment fragment = (ShortVideoFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        assertEquals(1, fragment.getAdapter().getItemCount());
        ShortVideoViewHolder holder = fragment.getCurrentHolder();
        // The single cell is exactly as tall as the recycler view, so it fills the page.
        assertEquals(page.findViewById(R.id.short_video_recycler_view).getHeight(), holder.itemView.getHeight());
        ViewGroup videoPlace = holder.itemView.findViewById(R.id.video_player);
        View player = videoPlace.getChildAt(0);
        assertEquals(1, videoPlace.getChildCount());
        // Width over height should be 720/1280 = 0.5625 within 0.01, so the player keeps the width
        // and height ratio given in the link.
        assertEquals(720f / 1280f, (float) player.getWidth() / player.getHeight(), 0.01f);
        assertEquals("Silk", ((TextView) holder.itemView.findViewById(R.id.ict_video_title)).getText().toString());

        page.findViewById(R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tapOnTheVideoShowsTheFullProgressBarWhosePlayButtonPausesAndPlays() throws Exception {
        Activity page = open(LINK);
        ShortVideoFragment fragment = (ShortVideoFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        View cell = fragment.getCurrentHolder().itemView;
        View player = ((ViewGroup) cell.findViewById(R.id.video_player)).getChildAt(0);
        View playButton = cell.findViewById(R.id.play_btn);
        assertEquals(View.GONE, cell.findViewById(R.id.normal_progress).getVisibility());
        assertEquals(View.GONE, playButton.getVisibility());

        // A down and an up at the same point 50 ms apart make a tap rather than a drag or a long
        // press.
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Before the tap, the progress bar and the play button were both GONE.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.normal_progress).getVisibility());
        assertEquals(View.VISIBLE, playButton.getVisibility());

        // The button's background resource shows the state: pause while the video plays, play
        // after one click, and pause again after a second click.
        ShadowDrawable playing = shadowOf(playButton.getBackground());
        assertEquals(R.drawable.ict_fullscreen_pause, playing.getCreatedFromResId());
        playButton.performClick();
        assertEquals(R.drawable.ict_fullscreen_play, shadowOf(playButton.getBackground()).getCreatedFromResId());
        playButton.performClick();
        assertEquals(R.drawable.ict_fullscreen_pause, shadowOf(playButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void linkThatNamesNoPlayableVideoClosesThePage() throws Exception {
        // One link lacks videoUrl and the other lacks id; each is expected to finish the page.
        assertTrue(open("https://video.example.com/shortvideo?id=123&source=search").isFinishing());
        assertTrue(open("https://video.example.com/shortvideo?videoUrl=https://video.example.com/v/1.mp4&source=search").isFinishing());
    }
}
