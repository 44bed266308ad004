/*
 * Drives MediaPlayerPluginImpl against a plain Plugin object that records command names and keeps
 * whatever listener it is given. The test reaches that listener by reflection and calls its
 * onMessage(String, int, int, Object) as a plug-in would. It then checks two things: the commands
 * the player sent down, and the callbacks its PlayerListener heard, both in order. The second test
 * shows that a command answered with null leaves a capability query false instead of failing.
 */
package com.uc.media.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.uc.media.MediaPlayer;
import com.uc.media.MediaSource2;
import com.uc.media.PlayerListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A plug-in player driven by named commands: a start before preparation is deferred to the
 * plug-in's prepare, its "onPrepared" message makes the player prepared with the duration, and
 * the player's listeners hear each step under the listener API's names.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerPluginImplTest {

    /** A plug-in as the engine loads one: execute(command, ...) and setListener. */
    public static final class Plugin {
        /**
         * Records command names in call order; arguments are not kept, and every command answers
         * null.
         */
        final List<String> commands = new ArrayList<>();
        /**
         * Typed as Object because the player hands over its own listener type. The test calls
         * onMessage on it reflectively.
         */
        Object listener;

        public Object execute(String command, int arg1, int arg2, Object obj) {
            commands.add(command);
            return null;
        }

        public void setListener(Object listener) {
            this.listener = listener;
        }
    }

    @Test
    public void startWaitsForThePluginsPrepare() throws Exception {
        Plugin plugin = new Plugin();
        // The constructor registers the player under id 41, which is why getPlayer(41) returns
        // this instance.
        MediaPlayerPluginImpl player = new MediaPlayerPluginImpl(41, false, plugin);
        final List<String> heard = new ArrayList<>();
        player.addListener(new PlayerListener() {
            // Each callback appends a tag. notifyEvent appends the event name as given, so the
            // plug-in's own names, such as onPreparing and onCustom, appear unchanged.
            public void notifyDataSourceSet(MediaPlayer p, MediaSource2 s) { heard.add("dataSource " + s.uri); }
            public void notifyPreparedPending(MediaPlayer p) { heard.add("preparedPending"); }
            public void notifyPrepared(MediaPlayer p) { heard.add("prepared"); }
            public void notifyStart(MediaPlayer p) { heard.add("start"); }
            public void notifyBufferingUpdate(MediaPlayer p, int percent) { heard.add("buffering " + percent); }
            public void notifySeekComplete(MediaPlayer p) { heard.add("seek"); }
            public void notifyVideoSizeChanged(MediaPlayer p, int w, int h) { heard.add("size " + w + "x" + h); }
            public void notifyCompletion(MediaPlayer p) { heard.add("completion"); }
            public boolean notifyError(MediaPlayer p, int type, int extra) { heard.add("error"); return true; }
            public void notifyEvent(MediaPlayer p, String name, int what, int value, Object r) { heard.add(name); }
        });
        assertEquals(player, MediaPlayerManager.getPlayer(41));

        player.setDataSource(RuntimeEnvironment.getApplication(),
                new MediaSource2("clip", "https://m.example/page", Uri.parse("https://m.example/a.mp4"), null));
        // A start before preparation only records the request. No start command is sent, and the
        // player is not playing.
        player.start2();
        assertFalse(player.isPlaying());

        // onMessage is looked up on the listener's runtime class, so it must be public and have
        // exactly this signature.
        Method onMessage = plugin.listener.getClass().getMethod("onMessage", String.class, int.class, int.class, Object.class);
        // The messages arrive in this order: the size first, then prepared with 5000 as the
        // duration, then an unknown name that is forwarded as an event.
        onMessage.invoke(plugin.listener, "onVideoSizeChanged", 640, 360, null);
        onMessage.invoke(plugin.listener, "onPrepared", 5000, 0, null);
        onMessage.invoke(plugin.listener, "onCustom", 1, 2, null);

        assertEquals(5000, player.duration);
        assertTrue(player.prepared);
        assertEquals(640, player.width);
        // Only two commands went down. The earlier start2 sent none, and no start followed the
        // prepare.
        assertEquals("[setDataSource, prepareAsync]", plugin.commands.toString());
        // No "start" appears after "prepared", so the start deferred before preparation did not
        // fire during these messages.
        assertEquals("[dataSource https://m.example/a.mp4, onPreparing, size 640x360, prepared, onCustom]",
                heard.toString());
        // Prepared, the player starts: the plug-in is not started without a surface.
        player.start2();
        // After this second start2, the player is playing and start is the last callback heard.
        assertTrue(player.isPlaying());
        assertEquals("start", heard.get(heard.size() - 1));
    }

    @Test
    public void surfaceQuestionToAPluginWithoutAnAnswerDoesNotCrash() {
        Plugin plugin = new Plugin();
        MediaPlayerPluginImpl player = new MediaPlayerPluginImpl(43, false, plugin);
        // canSeek sends needSurface to the plug-in. The test plug-in answers null, and the result
        // is false rather than an exception.
        assertFalse(player.canSeek());
        assertEquals("[needSurface]", plugin.commands.toString());
    }
}
