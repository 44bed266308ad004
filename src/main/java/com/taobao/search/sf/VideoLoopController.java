package com.taobao.search.sf;

/**
 * Counts the rounds of a looping goods video from its progress ticks: a tick whose position lies
 * before the last one starts a new round. Once the rounds played reach the max count the video is
 * to stop; a max count of 0 or less never stops it.
 */
public class VideoLoopController {
    private int mMaxCount;
    private int mCount;
    private int mLastProgress;

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    /** Starts counting again from the first round. */
    public void restart() {
        mCount = 0;
        mLastProgress = 0;
    }

    public void progress(int progress) {
        if (progress < mLastProgress) {
            mCount++;
        }
        mLastProgress = progress;
    }

    public boolean needStop() {
        return mMaxCount > 0 && mCount >= mMaxCount;
    }
}
