/*
 * Wraps the platform android.media.MediaPlayer, sends playback calls straight to it, and gives the
 * kit its own listener interfaces. Each setter for a kit listener wraps it in a platform listener
 * that passes this wrapper instead of the platform player; null clears the platform listener.
 * seekTo reports the start of a seek to OnSeekListener before handing the seek on. Only UriSource
 * sources are accepted as data. The platform player's state rules apply unchanged, so data source,
 * prepareAsync and start have to be called in that order.
 */
package com.alibaba.mobileim.kit.videoplayer.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.view.Surface;

import java.io.IOException;

/**
 * The kit's player of a {@link MediaSource} on a surface. The platform player decodes; this one
 * carries the kit's listeners, which get this player back, and tells seeks as they start.
 */
public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mediaPlayer);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mediaPlayer, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mediaPlayer, int what, int extra);
    }

    public interface OnSeekListener {
        void onSeek(MediaPlayer mediaPlayer);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mediaPlayer);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);
    }

    /**
     * The single platform player this wrapper owns for its whole life; after release it cannot be
     * used again.
     */
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    /**
     * Stored here and called by seekTo itself, before the seek reaches the platform player.
     */
    private OnSeekListener onSeekListener;

    /** Only a source made by {@link MediaSourceUtils} names what the platform player reads. */
    public void setDataSource(Context context, MediaSource source) throws IOException {
        // Any other MediaSource type fails with IOException before reaching the platform player.
        // So does null, because instanceof is false for it.
        if (!(source instanceof UriSource)) {
            throw new IOException("unsupported media source " + source);
        }
        // The platform player opens the uri through the given context.
        player.setDataSource(context, ((UriSource) source).getUri());
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(int msec) {
        // The listener fires before the seek is issued, so it is told of the seek even if the
        // platform seekTo then throws.
        if (onSeekListener != null) {
            onSeekListener.onSeek(this);
        }
        player.seekTo(msec);
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public void setPlaybackSpeed(float speed) {
        // A fresh PlaybackParams carries only the new speed.
        PlaybackParams params = new PlaybackParams();
        params.setSpeed(speed);
        player.setPlaybackParams(params);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        // With a listener, the platform callback hands back MediaPlayer.this, so kit listeners
        // never see the platform player.
        player.setOnPreparedListener(listener == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(MediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                // The kit listener's answer goes back to the platform. There, false means the
                // error was not handled, and the completion listener is then called.
                return listener.onError(MediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                // The boolean is returned as is, the same way as for errors.
                return listener.onInfo(MediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                listener.onSeekComplete(MediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                // The percent is passed through unchanged.
                listener.onBufferingUpdate(MediaPlayer.this, percent);
            }
        });
    }
}
