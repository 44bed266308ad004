/*
 * Plays a MediaSource into this SurfaceView. A MediaPlayer is created only when both a source and
 * a live surface exist, from either setVideoSource or surfaceCreated. It is released when the
 * source changes or the surface is destroyed. Until the player reports prepared, start, seekTo and
 * the playback speed are kept in fields and applied in the prepared callback. Listeners are kept
 * in fields so each new player gets them. Five are also pushed onto the current player; the
 * prepared and buffering listeners are instead called from the view's own callbacks.
 */
package com.alibaba.mobileim.kit.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;

/**
 * Shows a {@link MediaSource} played by the kit's {@link MediaPlayer}. The player opens once both
 * the source and the surface are there; start, pause and seek before it is prepared wait for it.
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {

    private static final String TAG = "VideoView";

    private MediaSource source;
    private MediaPlayer player;
    private SurfaceHolder holder;
    /**
     * True only from the player's prepared callback until the next release; methods that query the
     * player check it first.
     */
    private boolean prepared;
    /**
     * Set by start and cleared by pause, stopPlayback and setVideoSource; the prepared callback
     * starts playback when it is set.
     */
    private boolean startWhenPrepared;
    /**
     * A seek requested before preparation, in ms. 0 means none, so a pending seek to the very
     * start is never replayed.
     */
    private int seekWhenPrepared;
    /**
     * Applied on prepare only when it differs from 1.
     */
    private float playbackSpeed = 1f;
    /**
     * The last percent the player reported; it is not reset when the source changes.
     */
    private int bufferPercentage;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnSeekListener onSeekListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    public VideoView(Context context) {
        super(context);
        // The view listens to its own surface so that surfaceCreated can open a source that is
        // waiting.
        getHolder().addCallback(this);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setVideoSource(MediaSource source) {
        // The old player goes first. Pending start and seek are then dropped, so a start called
        // before this source was set does not carry over.
        release();
        this.source = source;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        // If either is missing, nothing is opened yet: surfaceCreated or setVideoSource calls back
        // in once the other arrives.
        if (source == null || holder == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                // The speed is set before the caller's listener runs, and before the pending seek
                // and start.
                if (playbackSpeed != 1f) {
                    mediaPlayer.setPlaybackSpeed(playbackSpeed);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
                // The pending seek goes through the wrapper, so the seek listener fires for it
                // too. The seek comes before start, so playback begins at the saved position.
                if (seekWhenPrepared > 0) {
                    mediaPlayer.seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    mediaPlayer.start();
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                // The percent is kept for getBufferPercentage. The caller's listener is looked up
                // on each update, so it can be set at any time.
                bufferPercentage = percent;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
                }
            }
        });
        // Copies the stored listeners onto the new player; prepared and buffering are handled by
        // the callbacks above instead.
        player.setOnCompletionListener(onCompletionListener);
        player.setOnErrorListener(onErrorListener);
        player.setOnInfoListener(onInfoListener);
        player.setOnSeekListener(onSeekListener);
        player.setOnSeekCompleteListener(onSeekCompleteListener);
        try {
            // Surface, then data source, then prepareAsync: the platform player needs its source
            // set before it prepares.
            player.setSurface(holder.getSurface());
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            Log.w(TAG, "cannot open " + source, e);
            release();
            if (onErrorListener != null) {
                onErrorListener.onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // prepared is cleared even when there was no player, so the getters fall back to their
        // not-prepared answers.
        prepared = false;
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        // Before preparation only the field changes, and the prepared callback applies it.
        if (prepared) {
            player.setPlaybackSpeed(speed);
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        release();
        // Forgetting the source keeps a later surfaceCreated from reopening it.
        source = null;
        startWhenPrepared = false;
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
        // The flag stays set after playback starts. If the surface is destroyed and recreated, the
        // reopened player starts again on prepare.
        startWhenPrepared = true;
    }

    @Override
    public void pause() {
        // pause is sent only while playing; the flag is cleared either way, which cancels a
        // pending start.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        startWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        // -1 before preparation, when there is no duration to report.
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        // 0 before preparation, even if a seek is pending.
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        // When prepared, it seeks now and drops any pending seek. Otherwise the latest request
        // wins: seekTo(3000) then seekTo(5000) before preparation seeks once, to 5000.
        if (prepared) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        // Checking prepared first also keeps this from touching a released or null player.
        return prepared && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        // All three answers are fixed at true, whatever the source.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Available as soon as a player exists, even before preparation; 0 when there is none.
        return player != null ? player.getAudioSessionId() : 0;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Only stored, because the prepared callback reads it. A listener set after preparation is
        // not called for the current player.
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // Stored for later players and pushed onto the current one; the other setters below that
        // check player follow the same pattern.
        onCompletionListener = listener;
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
        if (player != null) {
            player.setOnErrorListener(listener);
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
        if (player != null) {
            player.setOnInfoListener(listener);
        }
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener listener) {
        onSeekListener = listener;
        if (player != null) {
            player.setOnSeekListener(listener);
        }
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
        if (player != null) {
            player.setOnSeekCompleteListener(listener);
        }
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        // Only stored; the buffering callback reads it on each update.
        onBufferingUpdateListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // Opens only when there is no player yet, for example after setVideoSource found no
        // surface.
        if (player == null) {
            openVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The player is released along with the surface, so its position is lost. The source and
        // startWhenPrepared stay, so surfaceCreated reopens from the start, unless a seek is
        // pending.
        holder = null;
        release();
    }
}
