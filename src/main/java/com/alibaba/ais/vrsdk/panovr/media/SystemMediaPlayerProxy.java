/*
 * Wraps one MediaPlayer created in the constructor and registers itself for all six of that
 * player's listener types. It tracks a coarse PlayStatus: IDLE after construction, PREPARING after
 * prepareAsync, READY on prepared, PLAYING after start, PAUSED after pause, and STOPPED on
 * completion. Only prepared, error and info events are forwarded to the proxy's listeners, each
 * with the proxy as the player argument.
 */
package com.alibaba.ais.vrsdk.panovr.media;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

/**
 * Media player proxy interface, all interface defines are almost like android MediaPlayer.
 * This class is system proxy implement for android MediaPlayer.
 */
public final class SystemMediaPlayerProxy implements MediaPlayer.OnBufferingUpdateListener,
                                                     MediaPlayer.OnCompletionListener,
                                                     MediaPlayer.OnErrorListener,
                                                     MediaPlayer.OnInfoListener,
                                                     MediaPlayer.OnPreparedListener,
                                                     MediaPlayer.OnSeekCompleteListener,
                                                     IMediaPlayerProxy {

    /**
     * Assigned once in the constructor; every operation checks it for null before use.
     */
    private MediaPlayer mMediaPlayer = null;
    private float mBufferPercent = 0F;
    private OnErrorListener mOnErrorListener = null;
    private OnCompletionListener mOnCompletionListener = null;
    private OnInfoListener mOnInfoListener = null;
    private OnPreparedListener mOnPreparedListener = null;
    private OnSeekCompleteListener mOnSeekCompleteListener = null;
    /**
     * The constructor overwrites this with STATUS_IDLE.
     */
    private PlayStatus mPlayStatus = PlayStatus.STATUS_STOPPED;

    /**
     * Listeners are registered before any data source is set, so early events also reach this
     * proxy.
     */
    public SystemMediaPlayerProxy() {
        this.mMediaPlayer = new MediaPlayer();
        this.mMediaPlayer.setOnPreparedListener(this);
        this.mMediaPlayer.setOnCompletionListener(this);
        this.mMediaPlayer.setOnBufferingUpdateListener(this);
        this.mMediaPlayer.setOnInfoListener(this);
        this.mMediaPlayer.setOnErrorListener(this);
        this.mMediaPlayer.setOnSeekCompleteListener(this);
        this.mPlayStatus = PlayStatus.STATUS_IDLE;
    }


    /**
     * seekTo is asynchronous; its completion comes back through onSeekComplete.
     */
    public void setPosition(int msec) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.seekTo(msec);
        }
    }

    public void setSurface(Surface sf) {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setSurface(sf);
        }
    }

    public void setDataSource(String url) throws Exception {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.setDataSource(url);
        }
    }

    /**
     * The status changes only after prepareAsync returns, so if it throws the previous status
     * remains.
     */
    public void prepareAsync() throws Exception {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.prepareAsync();
            this.mPlayStatus = PlayStatus.STATUS_PREPARING;
        }
    }

    /**
     * As in prepareAsync, an exception from start leaves the status unchanged.
     */
    public void start() throws Exception {
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.start();
            this.mPlayStatus = PlayStatus.STATUS_PLAYING;
        }

    }

    public void pause() {
        // The wrapped player is paused only while the status is PLAYING. The status still becomes
        // PAUSED in every case, for example from READY.
        if (this.mMediaPlayer != null && this.mPlayStatus == PlayStatus.STATUS_PLAYING) {
            this.mMediaPlayer.pause();
        }

        this.mPlayStatus = PlayStatus.STATUS_PAUSED;
    }

    /**
     * Returns the MediaPlayer to its idle state; mPlayStatus is left as it was.
     */
    public void reset() {
        if (this.mMediaPlayer!=null) {
            mMediaPlayer.reset();
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.mOnInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.mOnSeekCompleteListener = listener;
    }

    public void onPrepared(MediaPlayer mp) {
        // READY is set before the callback runs, so the listener already sees the new status.
        this.mPlayStatus = PlayStatus.STATUS_READY;
        if (this.mOnPreparedListener != null) {
            this.mOnPreparedListener.onPrepared(this);
        }
    }

    public void onCompletion(MediaPlayer mp) {
        this.mPlayStatus = PlayStatus.STATUS_STOPPED;
    }

    public void onSeekComplete(MediaPlayer mp) {

    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("SystemMediaPlayerProxy", "MediaPlayer Error number: " + what + ", extra number:" + extra);
        // Returning true tells MediaPlayer the error is handled, so it does not go on to call
        // onCompletion. With a listener set, the listener's answer decides this.
        return this.mOnErrorListener != null?this.mOnErrorListener.onError(this, what, extra):true;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Reports the info as unhandled when no listener is set.
        return this.mOnInfoListener != null?this.mOnInfoListener.onInfo(this, what, extra):false;
    }


    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stores a fraction from 0 to 1; for example, 45 percent becomes 0.45.
        this.mBufferPercent = (float)percent / 100.0F;
    }

}
