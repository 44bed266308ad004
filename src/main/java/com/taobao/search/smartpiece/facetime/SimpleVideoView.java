/*
 * Plays a video from a URL into a TextureView through one MediaPlayer, which reports every event
 * back to this class. prepare only queues asynchronous preparation, and start does not check
 * state, so callers must wait for the listener's onPrepare. Rendering needs the TextureView's
 * surface. onSurfaceTextureAvailable attaches the surface and finishes any resume that arrived
 * while there was none, and onSurfaceTextureDestroyed drops it. stop releases the player for good,
 * and errors and completion are passed on to the status listener.
 */
package com.taobao.search.smartpiece.facetime;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.taobao.search.smartpiece.SmartPieceLog;
import com.taobao.search.smartpiece.SmartPieceUtil;

public class SimpleVideoView extends VideoPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {


    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * Set by resume when there is no surface, and cleared once playback starts in either resume or
     * onSurfaceTextureAvailable. It is volatile because callbacks and callers may run on different
     * threads.
     */
    private volatile boolean mResumeRequested = false;
    /**
     * MediaPlayer offers no state query, so pause, resume, stop and isPaused decide from this
     * field.
     */
    private State mCurrentState = State.IDLE;
    private TextureView mTextureView;

    public SimpleVideoView(Activity activity, String videoUrl) {
        super(activity, videoUrl);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);


        mTextureView = new TextureView(activity);
        // Non-opaque, so whatever is behind the view shows through until frames are drawn.
        mTextureView.setOpaque(false);
        mTextureView.setSurfaceTextureListener(this);

    }

    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    public void prepare() {
        SmartPieceLog.Loge("SimpleVideoView","video player call prepare");
        try {
            mMediaPlayer.setDataSource(mVideoUrl);
            // Returns at once, and the result arrives later in onPrepared or onError.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The exception is reported but not rethrown, and the state stays IDLE.
            SmartPieceUtil.monitorFail("facetime", "", "prepare video erro", e.getMessage());
        }
    }

    @Override
    public void start() {
        SmartPieceLog.Loge("SimpleVideoView","video player call start");
        if (mMediaPlayer != null){
            mMediaPlayer.start();
        }
        if (mStatusListener != null){
            mStatusListener.onStart();
        }
        mCurrentState = State.STARTED;
    }

    @Override
    public void pause() {
        SmartPieceLog.Loge("SimpleVideoView","video player call pause");

        // Only a playing player is paused. Calls in PREPARED, PAUSED, STOPPED or FINISHED are
        // ignored.
        if( (mCurrentState == State.STARTED || mCurrentState == State.PLAYING) && mMediaPlayer != null)
        {
            mMediaPlayer.pause();
            mCurrentState = State.PAUSED;
        }
    }

    @Override
    public void resume() {
        SmartPieceLog.Loge("SimpleVideoView","video player call resume surface ");
        if (mMediaPlayer != null) {
            if (mCurrentState == State.PAUSED) {
                // Without a surface, defer playback until onSurfaceTextureAvailable
                if (mSurface == null) {
                    mResumeRequested = true;
                } else {
                    mResumeRequested = false;
                    mMediaPlayer.start();
                    mCurrentState = State.PLAYING;
                }
            }
        }
    }

    @Override
    public void stop() {
        SmartPieceLog.Loge("SimpleVideoView","video player call stop");

        // A player still in IDLE is released without being stopped. After release the player can't be reused, so it is
        // nulled and later calls rely on the null checks.
        if(mMediaPlayer != null && mCurrentState != State.STOPPED) {
            if (mCurrentState != State.IDLE) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }

        if (mSurface != null) {
            mSurface.release();
        }
        mMediaPlayer = null;
        mCurrentState = State.STOPPED;

    }

    @Override
    public boolean isPaused() {
        return mCurrentState == State.PAUSED;
    }




    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        // A new Surface is wrapped each time the texture becomes available, including after it was
        // destroyed and created again.
        mSurface = new Surface(surface);
        SmartPieceLog.Loge("SimpleVideoView", "onSurfaceTextureAvailable");
        Log.e("face", "onSurfaceTextureAvailable " + surface + ((" w " + width) + ", h " + height) + ", surface " + mSurface);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
            // Finishes a resume that was deferred while no surface existed.
            if (mResumeRequested) {
                mMediaPlayer.start();
                mCurrentState = State.PLAYING;
                mResumeRequested = false;
            }
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        SmartPieceLog.Loge("SimpleVideoView","onSurfaceTextureDestroyed");
        Log.e("face", "onSurfaceTextureDestroyed " + surface);
        // Nulled so that a resume in the meantime is deferred until a new texture arrives.
        if(mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mStatusListener != null){
            mStatusListener.onComplete();
        }
        // pause accepts only STARTED or PLAYING, and resume only PAUSED, so both do nothing after
        // completion.
        mCurrentState = State.FINISHED;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        // Releases the player, so this view cannot play again after an error. Returning true marks
        // the error as handled, so MediaPlayer does not also call onCompletion.
        stop();
        if (mStatusListener != null){
            mStatusListener.onError();
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false marks info events as not handled; none are acted on.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.e("FaceTimePatch", "patch is running");
        SmartPieceLog.Loge("SimpleVideoView","onPrepeared");
        if (mStatusListener != null){
            mStatusListener.onPrepare();
        }
        mCurrentState = State.PREPARED;
    }


}
