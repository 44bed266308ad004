package com.alibaba.coin.module;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads and sets the volume of an audio stream: as the stream's own steps, or as a fraction of its
 * loudest.
 */
final class AudioVolumeManager {

    private static AudioVolumeManager instance;
    private final AudioManager audioManager;

    private AudioVolumeManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    static synchronized AudioVolumeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioVolumeManager(context);
        }
        return instance;
    }

    int getVolume(int streamType) {
        return audioManager.getStreamVolume(streamType);
    }

    void setVolume(int streamType, int volume) {
        audioManager.setStreamVolume(streamType, volume, 0);
    }

    void setVolume(int streamType, float fraction) {
        setVolume(streamType, Math.round(audioManager.getStreamMaxVolume(streamType) * fraction));
    }
}
