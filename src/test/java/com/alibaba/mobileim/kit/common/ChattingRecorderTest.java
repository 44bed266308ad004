/*
 * Drives the chat's voice recorder and voice player under Robolectric. The recorder test puts
 * every callback outcome into one list, so the type of the first entry tells which callback ran.
 * The player test captures each shadow media player as it is created, so the released player's
 * state can be read after the chat recycles it.
 */
package com.alibaba.mobileim.kit.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice messages: a recording hands back its amr file and length, one released before the
 * shortest length is refused as too short (the record bar then shows its "too short" hint); a
 * voice played and paused is released when the chat recycles its player, and plays again after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChattingRecorderTest {

    @Test
    public void recordingHandsBackTheFileOrIsRefusedWhenTooShort() {
        // the IM SDK's start sets the application for its storage paths
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        // onSuccess adds its whole argument array as one entry and onError adds the boxed code, so
        // each outcome is exactly one list element.
        final List<Object> results = new ArrayList<Object>();
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                results.add(result);
            }

            @Override
            public void onError(int code, String info) {
                results.add(code);
            }

            @Override
            public void onProgress(int progress) {
            }
        };

        // Stopping right after starting succeeds with a second argument of 0, while below, with
        // 1000 and the other arguments unchanged, the same sequence reports error code 0.
        ChattingRecorder recorder = new ChattingRecorder(callback, 0L, 60000L, 500L);
        recorder.startRecorder();
        recorder.stop();
        assertEquals(1, results.size());
        // The success array carries the amr path first and an Integer length second.
        Object[] voice = (Object[]) results.get(0);
        assertTrue(((String) voice[0]).endsWith(".amr"));
        assertTrue(voice[1] instanceof Integer);

        // Cleared so that index 0 below holds the second recorder's outcome, not the first one's.
        results.clear();
        ChattingRecorder tooShort = new ChattingRecorder(callback, 1000L, 60000L, 500L);
        tooShort.startRecorder();
        tooShort.stop();
        assertEquals(0, results.get(0));
    }

    @Test
    public void aPausedVoiceIsReleasedOnRecycleAndPlaysAgainAfter() {
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        final List<ShadowMediaPlayer> created = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                created.add(shadow);
            }
        });
        String voice = "/sdcard/voice.amr";
        // Registers a 5000 ms duration with no preparation delay for this path, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));

        ChattingPlayer player = new ChattingPlayer();
        player.play(voice, 5);
        // Runs whatever the player posted to the main looper before it is paused.
        shadowOf(Looper.getMainLooper()).idle();
        player.pause();
        player.recycle();
        // END is the shadow state after release, so the first created player must have been
        // released by recycle.
        assertEquals(ShadowMediaPlayer.State.END, created.get(0).getState());

        player.play(voice, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }
}
