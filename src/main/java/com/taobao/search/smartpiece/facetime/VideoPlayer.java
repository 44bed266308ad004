/*
 * Base type for video players: it holds the activity and video URL fixed at construction and an
 * optional status listener that subclasses notify. It also declares the playback operations and
 * the State enum that subclasses use to track their lifecycle.
 */
package com.taobao.search.smartpiece.facetime;

import android.app.Activity;
import android.view.View;

public abstract class VideoPlayer {

    protected final Activity mActivity;
    protected final String mVideoUrl;
    /**
     * May be null, so subclasses check it before each callback.
     */
    protected VideoPlayerStatusListener mStatusListener;

    enum State {IDLE, PREPARED, STARTED, PLAYING, PAUSED, STOPPED, FINISHED}

    public VideoPlayer(Activity activity, String videoUrl) {
        mActivity = activity;
        mVideoUrl = videoUrl;
    }

    /**
     * Replaces any earlier listener, and passing null turns the callbacks off.
     */
    public void setStatusListener(VideoPlayerStatusListener listener) {
        mStatusListener = listener;
    }

    public interface VideoPlayerStatusListener {

        void onStart();

        void onComplete();

        void onPrepare();

        void onError();
    }

    /**
     * Returns the view the host adds to its layout to show the video.
     */
    public abstract View getView();

    /**
     * prepare for video play
     */
    public abstract void prepare();

    /**
     * start video
     */
    public abstract void start();

    /**
     * pause player
     */
    public abstract void pause();

    /**
     * resume player
     */
    public abstract void resume();

    /**
     * stop player
     */
    public abstract void stop();

    /**
     * judge pause
     */
    public abstract boolean isPaused();

}
