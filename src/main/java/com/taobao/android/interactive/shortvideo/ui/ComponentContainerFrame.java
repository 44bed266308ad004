/*
 * Inflates a short video cell's overlay into its stub and wires the buttons. More opens the bound
 * video's report link, barrage posts an event with the barrage flag, both share buttons open a new
 * share panel fragment, the continuous play label flips the shared ScrollListeners state, and the
 * like button toggles a local flag. Each onBindData clears like and follow and shows the new title
 * and summary, hiding empty ones. While resumed, the frame observes the like event from
 * EventCenter; onPause and onDestroy stop that. The view fields stay null until onCreateView
 * inflates the stub.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.android.interactive.shortvideo.ScrollListeners;
import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.share.ShortVideoShareFragment;
import com.taobao.android.interactive.utils.ReportLauncher;
import com.taobao.htao.android.R;

import tb.EventCenter;
import tb.EventObserver;

/**
 * The overlay of a short video cell: its top buttons (more, barrage, share, continuous play), the
 * right column (like, share) and the bottom (the video's title and summary). Share opens the share
 * panel, more the video's report page, barrage the barrage panel; a like (its button, or a double tap
 * on the video) shows on its button and is kept for the cell (isOpLike).
 */
public class ComponentContainerFrame extends BaseFrame implements EventObserver {

    private View mTopMore;
    private View mTopDanmaku;
    private View mTopShare;
    private TextView mAutoScroll;
    private View mRightView;
    private View mBottomView;
    private TextView mLikeBtn;
    private TextView mTitle;
    private TextView mSummary;
    private boolean mBarrageEnabled;
    private boolean mOpLike;
    private boolean mOpFollow;

    public ComponentContainerFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        // With no stub nothing is inflated; the other methods then find null views and skip their
        // UI work.
        if (stub == null) {
            return;
        }
        stub.setLayoutResource(R.layout.ict_fullscreen_component_container);
        mContainer = stub.inflate();
        mTopMore = mContainer.findViewById(R.id.ict_top_more);
        mTopDanmaku = mContainer.findViewById(R.id.ict_top_danmaku);
        mTopShare = mContainer.findViewById(R.id.ict_top_share);
        mAutoScroll = (TextView) mContainer.findViewById(R.id.ict_top_auto_scroll);
        mRightView = mContainer.findViewById(R.id.ict_right_view);
        mBottomView = mContainer.findViewById(R.id.ict_bottom_view);
        mLikeBtn = (TextView) mContainer.findViewById(R.id.ict_like_btn);
        mTitle = (TextView) mContainer.findViewById(R.id.ict_video_title);
        mSummary = (TextView) mContainer.findViewById(R.id.ict_video_summary);

        mTopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickReport();
            }
        });
        mTopDanmaku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDanmaku();
            }
        });
        // One listener serves the top share button and the right column's share button, so both
        // open the same panel through clickShare(0).
        View.OnClickListener share = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShare();
            }
        };
        mTopShare.setOnClickListener(share);
        mContainer.findViewById(R.id.ict_share_btn).setOnClickListener(share);
        mAutoScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same key is used here and in showAutoScrollState, so a tap flips exactly the
                // state that the label shows.
                setAutoScroll(!ScrollListeners.canAutoScroll(""));
            }
        });
        mLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpLike(!mOpLike);
            }
        });
        // The label shows the shared state from the start, not only after the first tap.
        showAutoScrollState();
    }

    @Override
    public void onBindData(ShortVideoDetailInfo detailInfo) {
        super.onBindData(detailInfo);
        // Without a view, super has still stored the video and passed it on, so clickReport and
        // clickShare still have the data.
        if (mTitle == null) {
            return;
        }
        // A newly bound video starts unliked; the like is kept only for the current bind, not per
        // video.
        mOpLike = false;
        mOpFollow = false;
        showLike();
        String title = detailInfo == null ? null : detailInfo.title;
        String summary = detailInfo == null ? null : detailInfo.summary;
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mSummary.setText(summary);
        mSummary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }

    public void onScreenChanged(int orientation) {
        mOrientation = orientation;
        if (mRightView != null) {
            // Orientation 0 (upright) shows the right column; any other value hides it.
            mRightView.setVisibility(orientation == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** an event of the player's elements for the page */
    public void dispatchEvent(String eventName, String data) {
        // Null or empty names are dropped; the data string is passed on as it is.
        if (!TextUtils.isEmpty(eventName)) {
            EventCenter.getInstance().sendEventWithData(mContext, eventName, data);
        }
    }

    public void showContainer() {
        show();
    }

    public void hideContainer() {
        hide();
    }

    public void showRightView() {
        setVisible(mRightView, true);
    }

    public void showBottomView() {
        setVisible(mBottomView, true);
    }

    /** the right column and the bottom go */
    public void hideView() {
        setVisible(mRightView, false);
        setVisible(mBottomView, false);
    }

    public void setTopMoreVisible(boolean visible) {
        setVisible(mTopMore, visible);
    }

    public void setTopDanmakuVisible(boolean visible) {
        setVisible(mTopDanmaku, visible);
    }

    public void setTopShareVisible(boolean visible) {
        setVisible(mTopShare, visible);
    }

    public void setAutoScrollVisible(boolean visible) {
        setVisible(mAutoScroll, visible);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBarrageEnabled(boolean enabled) {
        mBarrageEnabled = enabled;
        if (mTopDanmaku != null) {
            mTopDanmaku.setSelected(enabled);
        }
    }

    /** the bottom gives way to the full progress bar */
    public void onProgressStatusChanged(ProgressBarFrame.Status status) {
        // Only a bottom that is not GONE changes, so a bottom removed by hideView stays removed.
        // NORMAL makes it INVISIBLE, keeping its space; any other status shows it again.
        if (mBottomView != null && mBottomView.getVisibility() != View.GONE) {
            mBottomView.setVisibility(status == ProgressBarFrame.Status.NORMAL ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Like events reach the frame only between onResume and onPause.
        EventCenter.getInstance().registerObserver(mContext, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventCenter.getInstance().unregisterObserver(mContext, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters again, so a frame destroyed without a matching onPause still stops
        // observing.
        EventCenter.getInstance().unregisterObserver(mContext, this);
    }

    @Override
    public void onEvent(String name, Object data) {
        // The event only ever sets the like, never clears it: on an already liked video it does
        // nothing, unlike the button, which toggles.
        if ("com.taobao.android.interactive.shortvideo.likevideo".equals(name) && !mOpLike) {
            setOpLike(true);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.android.interactive.shortvideo.likevideo"};
    }

    private void setOpLike(boolean like) {
        mOpLike = like;
        showLike();
    }

    private void showLike() {
        if (mLikeBtn != null) {
            mLikeBtn.setSelected(mOpLike);
            // Selected state and text colour both follow mOpLike, one colour for liked and one for
            // not liked.
            mLikeBtn.setTextColor(mOpLike ? 0xFFFF2D55 : 0xFFFFFFFF);
        }
    }

    public boolean isOpLike() {
        return mOpLike;
    }

    public boolean isOpFollow() {
        return mOpFollow;
    }

    public void clickReport() {
        // With no bound video there is no report link to open.
        if (mDetailInfo != null) {
            ReportLauncher.launch(mContext, mDetailInfo.reportUrl);
        }
    }

    /** the barrage panel at the video's place */
    public void clickDanmaku() {
        // Carries mBarrageEnabled, which is false until setBarrageEnabled runs.
        EventCenter.getInstance().postEvent(mContext, "com.taobao.android.interactive.shortvideo.showBarrageFrameChild", mBarrageEnabled);
    }

    public void clickShare() {
        clickShare(0);
    }

    /** the share panel of the video, over the page */
    public void clickShare(int shareResultTo) {
        // Needs activity info (from setActivityInfo, or from a parent's addComponent), a bound
        // video and a fragment manager; if any is missing, no panel opens.
        if (mActivityInfo == null || mDetailInfo == null || mActivityInfo.fragmentManager == null) {
            return;
        }
        // Each call builds a new panel fragment with the current activity info and video.
        ShortVideoShareFragment fragment = new ShortVideoShareFragment();
        fragment.initInfo(mActivityInfo, mDetailInfo);
        try {
            fragment.showShare(mActivityInfo.fragmentManager, R.id.share_container_layout);
        } catch (IllegalStateException e) {
            // the page's state is saved: no panel
        }
    }

    public void setAutoScroll(boolean enabled) {
        // Writes the shared state first, so the label refresh below reads the new value.
        ScrollListeners.setContinuousPlayStatus(enabled, "");
        showAutoScrollState();
    }

    private void showAutoScrollState() {
        if (mAutoScroll != null) {
            mAutoScroll.setSelected(ScrollListeners.canAutoScroll(""));
            mAutoScroll.setText(ScrollListeners.canAutoScroll("")
                    ? R.string.ict_shortvideo_auto_scroll_on : R.string.ict_shortvideo_auto_scroll_off);
        }
    }
}
