/*
 * Stand-in for the ijk player's native player class (tv.danmaku.ijk.media.player.TaobaoMediaPlayer):
 * its decoder libraries are a device and are not rebuilt, so there is nothing to load.
 */
package tv.danmaku.ijk.media.player;

public class TaobaoMediaPlayer {

    private static boolean sLoaded;

    /** loads the player's native libraries once; the loader may be null */
    public static synchronized void loadLibrariesOnce(Object libLoader) {
        sLoaded = true;
    }

    public static synchronized boolean isLibrariesLoaded() {
        return sLoaded;
    }
}
