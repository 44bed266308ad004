package com.taobao.android.interactive.shortvideo.ui;

import android.support.v7.widget.RecyclerView;

import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;

import tb.VideoAdapter;

/**
 * A cell of the short video list: its video's view, and the calls that the page and its host make on
 * the video that shows.
 */
public class ShortVideoViewHolder extends RecyclerView.ViewHolder {

    private final ShortVideoView mVideoView;
    private final VideoAdapter mAdapter;
    private boolean mAutoPlay = true;

    public ShortVideoViewHolder(ShortVideoView view, VideoAdapter adapter) {
        super(view);
        mVideoView = view;
        mAdapter = adapter;
    }

    public ShortVideoView getVideoView() {
        return mVideoView;
    }

    public void bind(ShortVideoDetailInfo info, int position) {
        if (info != null) {
            info.index = position;
        }
        mVideoView.bindData(info);
    }

    /**
     * This cell's video plays (the first of the page when firstCell); the cell that played before
     * stops. A cell whose host turned its auto play off does not start when it comes into view.
     */
    public void playVideo(boolean firstCell) {
        if (!mAutoPlay) {
            return;
        }
        if (mAdapter != null) {
            if (mAdapter.getPlaying() == this) {
                return;
            }
            mAdapter.onPlay(this);
        }
        mVideoView.resume(firstCell);
        if (!firstCell) {
            mVideoView.track();
        }
    }

    public void onOrientationChanged(int requestedOrientation) {
        mVideoView.notifyScreenChanged(
                requestedOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 1 : 0);
    }

    public void release() {
        mVideoView.destory();
    }

    public long getDuration() {
        return mVideoView.getVideoTime();
    }

    public void play() {
        mVideoView.playContinuously();
    }

    public void pause() {
        mVideoView.pauseNotDestroy();
    }

    /** the video from its start again */
    public void restart() {
        mVideoView.recycle();
        mVideoView.resume(false);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public boolean isFullScreen() {
        return mVideoView.isFullScreen();
    }

    public boolean isMuted() {
        return mVideoView.isMute();
    }

    public void clickReportBtn() {
        mVideoView.callReportBtn();
    }

    public void clickDanmakuBtn() {
        mVideoView.callDanmakuBtn();
    }

    public void clickShareBtn() {
        mVideoView.callShareBtn();
    }

    public void setAutoScrollEnabled(boolean enabled) {
        mVideoView.callEnableAutoScroll(enabled);
    }
}
