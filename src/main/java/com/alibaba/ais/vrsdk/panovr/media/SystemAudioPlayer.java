/*
 * Starts audio once MediaPlayer reports it is prepared, if a start was deferred. The callback sets
 * isPrepared and consumes delayStart under the instance lock, so the flags change together.
 */
package com.alibaba.ais.vrsdk.panovr.media;

import android.media.MediaPlayer;

public class SystemAudioPlayer implements MediaPlayer.OnPreparedListener, IAudioPlayer {

    private static final String TAG = SystemAudioPlayer.class.getSimpleName();

    private MediaPlayer audioPlayer;

    private boolean needPrepare = true;
    private boolean isPrepared = false;
    private boolean delayStart = false;

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            isPrepared = true;
            if (delayStart && audioPlayer != null) {
                audioPlayer.start();
                delayStart = false;
            }
        }
    }



}
