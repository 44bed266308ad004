/*
 * Plays a frame-by-frame animation from a list of drawable resource ids by posting a runnable to a
 * Handler. play() checks the settings and calls loop(), which splits the duration evenly across
 * the frames and posts the runnable. Each run shows one frame, advances the index with
 * wrap-around, and reposts itself while mIsPlaying is set. stop(), detaching from the window and
 * becoming invisible only clear that flag, so the loop ends on its next run rather than at once.
 */
package com.taobao.search.sf.uikit;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.taobao.android.searchbaseframe.util.SearchLog;

import java.util.ArrayList;
import java.util.List;

public class AnimationImageView extends AppCompatImageView {
    private static final String TAG = "AnimationImageView";
    private static final long DEFAULT_DURATION = 500;
    @NonNull
    private List<Integer> mFrameList = new ArrayList<>();
    @NonNull
    private long mDuration = DEFAULT_DURATION;
    private boolean mIsPlaying = false;
    private int mCurrentFrameIndex = 0;
    private long mTimePerFrame = 0;
    private Handler mHandler = new Handler();

    /**
     * Shows the current frame, then moves the index on, wrapping to 0 after the last frame, so the
     * animation repeats until the flag is cleared.
     */
    private Runnable playImageRunnable = new Runnable() {
        @Override
        public void run() {
            SearchLog.debug(TAG, "play animation");
            if (mCurrentFrameIndex >= mFrameList.size()) {
                SearchLog.warn(TAG, "current frame index is larger than list size");
                return;
            }
            int frameResourceId = mFrameList.get(mCurrentFrameIndex);
            // A zero resource id ends playback without changing the image.
            if (frameResourceId == 0) {
                SearchLog.warn(TAG, "cannot get resource id");
                mIsPlaying = false;
                return;
            }
            setImageResource(frameResourceId);
            if (++mCurrentFrameIndex >= mFrameList.size()) {
                mCurrentFrameIndex = 0;
            }
            // The flag is checked after the frame is drawn, so one more frame still shows after
            // stop() before the loop ends.
            if (!mIsPlaying) {
                SearchLog.debug(TAG, "animation has been stoped");
                return;
            }
            mHandler.postDelayed(playImageRunnable, mTimePerFrame);
        }
    };

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Appends to any frames already set; an earlier list is not cleared.
     */
    public void setFrameList(List<Integer> frameList) {
        mFrameList.addAll(frameList);
    }

    public void play() {
        if (mDuration <= 0) {
            throw new IllegalStateException("duration cannot less than zero");
        }
        if (mFrameList.size() == 0) {
            throw new IllegalStateException("frame list is empty");
        }
        if (mIsPlaying) {
            SearchLog.warn(TAG, "play: animation is playing");
            return;
        }
        mIsPlaying = true;
        loop();
    }

    public void stop() {
        mIsPlaying = false;
    }

    private void loop() {
        if (!mIsPlaying) {
            SearchLog.warn(TAG, "loop: is not playing");
            return;
        }
        // For example, 500 ms over 4 frames gives 125 ms per frame; with more frames than
        // milliseconds, the integer division gives 0 and playback is refused.
        mTimePerFrame = mDuration / mFrameList.size();
        if (mTimePerFrame <= 0) {
            SearchLog.warn(TAG, "time per frame cannot less than zero");
            mIsPlaying = false;
            return;
        }
        mCurrentFrameIndex = 0;
        // Removing any pending run first keeps a restart from running two loops at once.
        mHandler.removeCallbacks(playImageRunnable);
        mHandler.post(playImageRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SearchLog.debug(TAG, "stop animation when detach");
        mIsPlaying = false;
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (!isVisible) {
            SearchLog.debug(TAG, "stop animation when becomes invisible");
            mIsPlaying = false;
        }
    }
}
