/*
 * Stand-in for the ijk player's interface (tv.danmaku.ijk.media.player.IMediaPlayer): the native
 * video decoder is a device, not rebuilt; this keeps the listener that the app's video frames hand
 * to the player. Code 3 of onInfo is "the first video frame is rendered".
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, long what, long extra, long ext, Object obj);
    }
}
