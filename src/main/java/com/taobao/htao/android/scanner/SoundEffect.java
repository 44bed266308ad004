/*
 * Wraps a SoundPool that loads the scanner sound at construction, plays it at full volume on each
 * playSound call, and is released by onDestroy, after which playSound does nothing.
 */
package com.taobao.htao.android.scanner;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.taobao.htao.android.R;

public class SoundEffect {
    private SoundPool mSoundPool;

    public SoundEffect(Context context) {
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mSoundPool.load(context, R.raw.scanner_sound, 1);
    }

    public void playSound() {
        if(mSoundPool != null) {
            mSoundPool.play(1, 1, 1, 0, 0, 1.0f);
        }
    }

    public void onDestroy() {
        if(mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
