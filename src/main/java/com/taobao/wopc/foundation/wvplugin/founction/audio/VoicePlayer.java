/*
 * Plays a recorded voice clip identified by its voice id, holding at most one MediaPlayer and
 * reporting problems as AudioError codes through OnPlayListener. play resolves the id to a file
 * through VoiceFileManager, prepares a new player synchronously and starts it; any clip still
 * flagged as playing is stopped first. The playing and pausing flags gate pause, resume and stop.
 * Called out of order, these report INVALID_ACTION or MEDIA_NOT_INIT instead of touching the
 * player. When a clip completes, the player is released and onFinish is called.
 */
package com.taobao.wopc.foundation.wvplugin.founction.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

public class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * playing stays true while paused and pausing marks that sub-state, so stop works whether the
     * clip is running or paused.
     */
    private boolean playing = false;
    private boolean pausing = false;
    private OnPlayListener mOnPlayListener;

    public VoicePlayer(Context context) {
        mContext = context;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Returns true only with a freshly prepared mMediaPlayer; when it returns false, the listener,
     * if set, has already been told why.
     */
    private boolean openPlayer(String voiceId) {
        String filePath = VoiceFileManager.getFileUriById(mContext, voiceId);
        // An empty path covers an empty or malformed id, a missing cache directory and a name that
        // resolves outside the voice directory.
        if (TextUtils.isEmpty(filePath)) {
            if (mOnPlayListener != null) {
                mOnPlayListener.onError(AudioError.ErrorCode.FILE_NOT_EXITS, AudioError.ErrorMsg.FILE_NOT_EXITS);
            }
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                if (mOnPlayListener != null) {
                    mOnPlayListener.onError(AudioError.ErrorCode.FILE_NOT_EXITS, AudioError.ErrorMsg.FILE_NOT_EXITS);
                }
            } else {
                mMediaPlayer = new MediaPlayer();
                try {
                    mMediaPlayer.setDataSource(file.getAbsolutePath());
                    mMediaPlayer.setOnCompletionListener(this);
                    mMediaPlayer.setOnErrorListener(this);
                    // prepare is synchronous and blocks the calling thread until the file is
                    // ready. Any exception from the data source or prepare releases the new player
                    // and is reported as IO_ERROR.
                    mMediaPlayer.prepare();
                    // playing is set to true only by play, after start succeeds.
                    playing = false;
                    return true;
                } catch (Exception e) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    if (mOnPlayListener != null) {
                        mOnPlayListener.onError(AudioError.ErrorCode.IO_ERROR, AudioError.ErrorMsg.IO_ERROR);
                    }
                }
            }
        }
        return false;
    }

    public void play(String voiceId) {
        // The old clip is stopped only when it is flagged playing; calling stop in other states
        // would send INVALID_ACTION to the listener.
        if (mMediaPlayer != null && playing) {
            stop();
        }
        if (openPlayer(voiceId)) {
            mMediaPlayer.start();
            playing = true;
        }
    }

    public void pause() {
        if (mMediaPlayer == null) {
            if (mOnPlayListener != null) {
                mOnPlayListener.onError(AudioError.ErrorCode.MEDIA_NOT_INIT, AudioError.ErrorMsg.MEDIA_NOT_INIT);
            }
        } else if (playing) {
            mMediaPlayer.pause();
            pausing = true;
        } else {
            if (mOnPlayListener != null) {
                mOnPlayListener.onError(AudioError.ErrorCode.INVALID_ACTION, AudioError.ErrorMsg.INVALID_ACTION);
            }
        }
    }

    public void resume() {
        if (mMediaPlayer == null) {
            if (mOnPlayListener != null) {
                mOnPlayListener.onError(AudioError.ErrorCode.MEDIA_NOT_INIT, AudioError.ErrorMsg.MEDIA_NOT_INIT);
            }
        } else if (pausing) {
            mMediaPlayer.start();
            pausing = false;
        } else {
            if (mOnPlayListener != null) {
                mOnPlayListener.onError(AudioError.ErrorCode.INVALID_ACTION, AudioError.ErrorMsg.INVALID_ACTION);
            }
        }
    }

    public void stop() {
        // A player that exists but is not flagged playing, such as one whose clip completed, is
        // treated as an invalid stop.
        if (mMediaPlayer == null || !playing) {
            if (mOnPlayListener != null) {
                mOnPlayListener.onError(AudioError.ErrorCode.INVALID_ACTION, AudioError.ErrorMsg.INVALID_ACTION);
            }
        } else {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            playing = false;
            pausing = false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            playing = false;
        }
        // onFinish is called even when mMediaPlayer is null at completion.
        if (mOnPlayListener != null) {
            mOnPlayListener.onFinish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mOnPlayListener != null) {
            mOnPlayListener.onError(AudioError.ErrorCode.UNKNOWN_ERROR, AudioError.ErrorMsg.UNKNOWN_ERROR);
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion; that releases the player and sends onFinish after the UNKNOWN_ERROR.
        return false;
    }

    public interface OnPlayListener {
        public void onError(String errorCode, String errorMessage);

        public void onFinish();
    }
}
