/*
 * Wraps one MediaPlayer and forwards its completion and error events to the listeners set on it,
 * tagged with the business name given at construction. Pause state lives in its own flag, set only
 * by pause and cleared by resume and stop. After release the player field is null and the playback
 * controls do nothing.
 */
package com.taobao.interact.mediaplayer.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.RemoteException;

/**
 * The audio player on the system's media player, for one business (its id in the listeners'
 * calls): it pauses, resumes, loops and stops what plays, and tells its listeners of the end
 * of an audio and of a failure.
 */
public class AudioPlayerImpl implements AudioPlayer {
    private final String mBizName;
    private MediaPlayer mPlayer = new MediaPlayer();
    private boolean mPaused;
    private OnCompletionListener mCompletionListener;
    private OnErrorListener mErrorListener;

    public AudioPlayerImpl(Context context, String bizName) {
        mBizName = bizName;
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCompletionListener != null) {
                    try {
                        mCompletionListener.onCompletion(mBizName);
                    } catch (RemoteException e) {
                        // A listener that throws RemoteException is dropped, so later completions
                        // are not sent to it.
                        mCompletionListener = null;
                    }
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    // False leaves the failure unhandled, as when no listener is set or the
                    // listener throws; the media player then calls its completion listener.
                    return mErrorListener != null && mErrorListener.onError(mBizName, what, extra);
                } catch (RemoteException e) {
                    return false;
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setLooping(boolean looping) {
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    @Override
    public void pause() {
        // Only a playing player is paused, so the flag is never set for a player that is stopped
        // or has not started.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPaused = true;
        }
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void resume() {
        if (mPlayer != null && mPaused) {
            mPlayer.start();
            mPaused = false;
        }
    }

    @Override
    public void stop() {
        // A paused player counts as started, so it is stopped too; the flag is cleared either way.
        if (mPlayer != null && (mPlayer.isPlaying() || mPaused)) {
            mPlayer.stop();
        }
        mPaused = false;
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            // Nulling the field after release turns every later control into a no-op instead of a
            // call on a released player.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
