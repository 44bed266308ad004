/*
 * Player abstraction whose callbacks hand back the proxy itself instead of the wrapped player, so
 * callers depend only on this interface.
 */
package com.alibaba.ais.vrsdk.panovr.media;

import android.view.Surface;

/**
 * Media player proxy interface, all interface defines are almost like MediaPlayer.
 */
public interface IMediaPlayerProxy {

    /**
     * Seek target in milliseconds; the system proxy passes it straight to seekTo.
     */
    void setPosition(int msec);
    void setSurface(Surface surface);
    void setDataSource(String path) throws Exception;
    void prepareAsync() throws Exception;
    void start() throws Exception;
    void pause();
    void reset();

    void setOnErrorListener(IMediaPlayerProxy.OnErrorListener listener);
    void setOnInfoListener(IMediaPlayerProxy.OnInfoListener listener);
    void setOnCompletionListener(IMediaPlayerProxy.OnCompletionListener listener);
    void setOnPreparedListener(IMediaPlayerProxy.OnPreparedListener listener);
    void setOnSeekCompleteListener(IMediaPlayerProxy.OnSeekCompleteListener listener);

    interface OnErrorListener {
        /**
         * The system proxy returns this value to MediaPlayer as its own onError result.
         */
        boolean onError(IMediaPlayerProxy player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayerProxy player, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayerProxy player);
    }

    /**
     * Declares no callback, so nothing is ever delivered through it.
     */
    interface OnCompletionListener {
    }

    interface OnSeekCompleteListener {
    }
}
