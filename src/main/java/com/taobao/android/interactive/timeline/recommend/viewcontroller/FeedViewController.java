/*
 * Builds a black frame with a title text view pinned to its bottom, then hands the feed to
 * refresh, which puts in the player. Each refresh destroys the old player and builds a new one,
 * sized from the feed's ratio. Subclasses share the context, feed and position fields. destroy
 * releases only the player.
 */
package com.taobao.android.interactive.timeline.recommend.viewcontroller;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.avplayer.TBDWInstance;

import tb.TimelineController;

/**
 * One video of the timeline: the player of the feed's video, as wide as the page at the video's
 * ratio, with the video's title below it.
 */
public class FeedViewController {
    protected final TimelineController mVideoContext;
    protected VideoFeed mFeed;
    protected int mPosition;
    private final FrameLayout mView;
    private final TextView mTitle;
    private TBDWInstance mPlayer;

    public FeedViewController(TimelineController videoContext, VideoFeed feed) {
        mVideoContext = videoContext;
        Activity activity = videoContext.activity;
        mView = new FrameLayout(activity);
        mView.setBackgroundColor(Color.BLACK);
        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setPadding(24, 24, 24, 24);
        mView.addView(mTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // This runs last, once mTitle exists, because refresh writes the title. mPlayer is still
        // null here, so nothing is removed.
        refresh(feed);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public View getView() {
        return mView;
    }

    /** Shows another feed in this view: a new player of its video and its title. */
    public void refresh(VideoFeed feed) {
        mFeed = feed;
        // Null on the first call from the constructor. On later calls the old player's view leaves
        // the frame before that player is destroyed.
        if (mPlayer != null) {
            mView.removeView(mPlayer.getView());
            mPlayer.destroy();
        }
        Activity activity = mVideoContext.activity;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px wide screen, a 720×1280 video gets 1080*1280/720 = 1920. A feed missing
        // either size falls back to 16:9 with integer division: 1080*9/16 = 607.
        int height = feed.mVWidth > 0 && feed.mVHeight > 0 ? width * feed.mVHeight / feed.mVWidth : width * 9 / 16;
        mPlayer = new TBDWInstance.TBBuilder(activity)
                .setWidth(width)
                .setHeight(height)
                .setVideoUrl(feed.mVUrl)
                .setVideoId(feed.mVId)
                .setBizCode(feed.mBizCode)
                .setVideoSource(feed.mSourceId)
                .setVideoToken(feed.mVideoToken)
                .create();
        // Index 0 puts the player under the title in drawing order, so the title overlays the
        // bottom of the video.
        mView.addView(mPlayer.getView(), 0, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        mTitle.setText(feed.mVTitle);
        // A null or empty title is hidden with GONE, so the text view takes no space.
        mTitle.setVisibility(TextUtils.isEmpty(feed.mVTitle) ? View.GONE : View.VISIBLE);
        // Only feeds flagged mFirstItemPlay start playing here; other players are created without
        // starting.
        if (feed.mFirstItemPlay) {
            mPlayer.start();
        }
    }

    public void destroy() {
        // Nulling the field makes a second destroy do nothing, and lets a later refresh skip the
        // old player.
        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }
    }
}
