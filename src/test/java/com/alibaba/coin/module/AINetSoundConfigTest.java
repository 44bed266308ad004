package com.alibaba.coin.module;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The sound broadcast (its native encoder is not in this app, so only the frame count shows).
 */
@RunWith(RobolectricTestRunner.class)
public class AINetSoundConfigTest {

    @Test
    public void aBroadcastWithoutAWifiNameSendsTheAccountAndTokenToo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.example/x1app/sound_music/musicfile.wav"),
                new ShadowMediaPlayer.MediaInfo());
        AINetSoundConfig config = AINetSoundConfig.getInstance(activity);

        // 5 header bytes, "pw", a 30-byte account, a 30-byte token and 2 checksum bytes: 69 bytes,
        // three 30-byte frames
        config.startSoundBroadcast("", "pw", "123456789012345678901234567890", "abcdefghijabcdefghijabcdefghij");
        config.stopSoundBroadcast();

        boolean threeFrames = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("#Broadcast_SOUND#")) {
            threeFrames |= item.msg.equals("audioFiles.length is 3");
        }
        assertTrue(ShadowLog.getLogsForTag("#Broadcast_SOUND#").toString(), threeFrames);
    }
}
