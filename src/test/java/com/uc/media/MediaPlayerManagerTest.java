/*
 * Checks which player class the manager returns for a capture config, and how the simulated player
 * behaves over time. A Settings object that answers every key with its default is passed to each
 * creation. The helper builds a mode-3 player and sets a source on it before returning, so both
 * tests start from a player that has its data. Each test then calls start2 and idles the main
 * looper to let the deferred prepare run before it checks state or position.
 */
package com.uc.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.uc.media.impl.AbstractMediaPlayer;
import com.uc.media.impl.EmulatorPlayer;
import com.uc.media.impl.SystemMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine asks the media manager for a player by capture mode: mode 3 is the simulated player,
 * whose start waits for its prepare; with no plug-in configured the others are Android's player.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {

    /**
     * Every getter returns the default it is given. With these settings, a default CaptureConfig
     * yields the system player, as the first test asserts.
     */
    private static final Settings NO_PLUGINS = new Settings() {
        public boolean get(String key, boolean defaultValue) { return defaultValue; }
        public int get(String key, int defaultValue) { return defaultValue; }
        public float get(String key, float defaultValue) { return defaultValue; }
        public String get(String key, String defaultValue) { return defaultValue; }
    };

    @Test
    public void simulatedPlayerStartsOncePrepared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayer player = simulatedPlayer(context);
        assertTrue(player instanceof EmulatorPlayer);
        AbstractMediaPlayer emulator = (AbstractMediaPlayer) player;

        // Before the looper runs, start2 has only requested playback, so the player is not yet
        // playing.
        player.start2();
        assertFalse(emulator.isPlaying());
        // Idling the main looper runs the queued prepare, after which the player is prepared, its
        // duration is 60000 and it is playing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(emulator.prepared);
        assertEquals(60000, emulator.duration);
        assertTrue(emulator.isPlaying());

        // A fresh CaptureConfig keeps its default mode, which with these settings yields
        // SystemMediaPlayer rather than the simulated player.
        assertTrue(MediaPlayerManager.createPlayer(context, new CaptureConfig(), NO_PLUGINS) instanceof SystemMediaPlayer);
    }

    @Test
    public void simulatedPlayerResumesWhereItPaused() throws Exception {
        MediaPlayer player = simulatedPlayer(RuntimeEnvironment.getApplication());
        player.start2();
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeps 300 ms of real time. The position is expected to follow wall-clock time, so it
        // must be at least 300 afterwards.
        Thread.sleep(300);
        int position = player.getPosition();
        assertTrue(position >= 300);

        ((AbstractMediaPlayer) player).pause();
        player.start2();
        assertTrue(player.getPosition() >= position);
    }

    /** A player of the simulated mode with a clip set. */
    private static MediaPlayer simulatedPlayer(Context context) throws Exception {
        CaptureConfig config = new CaptureConfig();
        config.mode = 3;
        MediaPlayer player = MediaPlayerManager.createPlayer(context, config, NO_PLUGINS);
        player.setDataSource(context, new MediaSource2("clip", null, Uri.parse("https://m.example/a.mp4"), null));
        return player;
    }
}
