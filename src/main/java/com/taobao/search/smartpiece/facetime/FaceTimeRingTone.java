/*
 * Plays a ring tone with MediaPlayer, from a URL or from a bundled raw resource when no URL is
 * given. Its own VideoPlayer.State value guards stop, pause and resume so each runs only from a
 * matching state. prepare() works synchronously, play() prepares again lazily after a stop(), and
 * stop() releases the player.
 */
package com.taobao.search.smartpiece.facetime;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.taobao.htao.android.R;
import com.taobao.search.smartpiece.SmartPieceLog;
import com.taobao.search.smartpiece.SmartPieceUtil;

public class FaceTimeRingTone implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer mMediaPlayer;
    private String mMediaUrl;
    private boolean mLoop = false;
    private VideoPlayer.State mCurrentState = VideoPlayer.State.IDLE;

    /**
     * An empty URL selects the bundled tone, and MediaPlayer.create returns null on failure. A URL
     * source is prepared synchronously, which blocks the calling thread while the source loads.
     * The URL and loop flag are remembered only in the URL branch, for play() to reuse.
     */
    public void prepare(String mediaUrl, boolean loop, Activity activity) {
        if (TextUtils.isEmpty(mediaUrl)) {
            mMediaPlayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.smartpiece_facetime_ringtone);
        } else {
            mMediaUrl = mediaUrl;
            mLoop = loop;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mMediaPlayer.setDataSource(mediaUrl);
                mMediaPlayer.prepare();
            } catch (IllegalArgumentException e) {
                SmartPieceLog.Loge("FaceTimeRingTone", "illegal media url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mMediaPlayer == null) {
            SmartPieceUtil.monitorFail("facetime", "", "facetimepRingTone prepare error", "mediaPlayer is null");
        } else {
            mMediaPlayer.setLooping(loop);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            // 如果不需要onprepared回调，可以直接start
            mCurrentState = VideoPlayer.State.STARTED;
        }
    }

    /**
     * After stop() the player is null, so the tone is prepared again from the remembered URL and
     * loop flag; if the last prepare used the bundled tone, the URL is null and the bundled tone
     * is used again.
     */
    public void play(Activity activity) {
        if (null == mMediaPlayer) {
            prepare(mMediaUrl, mLoop, activity);
        }
        if (null == mMediaPlayer) {
            return;
        }
        mMediaPlayer.start();
        mCurrentState = VideoPlayer.State.PLAYING;
    }

    /**
     * Stops and releases only from an active state, but the reference is dropped in every case, so
     * the next play() builds a new player.
     */
    public void stop() {
        if (mMediaPlayer != null && mCurrentState != VideoPlayer.State.IDLE &&
                mCurrentState != VideoPlayer.State.STOPPED) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mCurrentState = VideoPlayer.State.STOPPED;
        }
        mMediaPlayer = null;
    }

    public void pause() {
        // Pauses only when the player is really playing and the tracked state agrees.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() &&
                mCurrentState == VideoPlayer.State.PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = VideoPlayer.State.PAUSED;
        }
    }

    public void resume() {
        // Resumes only from PAUSED, so a stopped or never-started player is left alone.
        if (mMediaPlayer != null && mCurrentState == VideoPlayer.State.PAUSED) {
            mMediaPlayer.start();
            mCurrentState = VideoPlayer.State.PLAYING;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means MediaPlayer goes on to call onCompletion after an error.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
