/*
 * Plays a video in a goods cell. play builds a muted player at the anchor picture's current size,
 * tags it with tracking params and lays it over the anchor in the RelativeLayout container. A tap
 * on the player goes to the gesture listener, if one is set. closeCurrentVideo pauses, detaches
 * and destroys the player, and both a new play and onRxDestroy go through it, so this component
 * holds at most one player.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.avplayer.TBDWInstance;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.arch.Component;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

import java.util.HashMap;

/**
 * A goods cell's own video: the player takes the place of the cell's picture (the anchor view) in
 * the cell's layout, muted, at the picture's size; a tap on it goes to the cell's gesture
 * listener. One cell plays at most one video.
 */
public class AuctionCellVideoComponent extends Component {

    private static final String BIZ_CODE = "inshopSearch";
    private static final String SOURCE_VALUE = "TBVideo";

    /**
     * The player of the current video. It is null when nothing plays or when building the player
     * failed.
     */
    @Nullable
    private TBDWInstance mDwInstance;
    @Nullable
    private GestureDetector.SimpleOnGestureListener mGestureListener;
    /**
     * Set only once start has been called, and cleared at the start of closeCurrentVideo even when
     * no player exists.
     */
    private boolean mPlaying;

    public AuctionCellVideoComponent(Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider,
                                     @Nullable IRxComponent parent) {
        super(activity, lifecycleProvider, parent);
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener gestureListener) {
        mGestureListener = gestureListener;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Plays the bean's video over the anchor view of the container; nothing without a url or a container. */
    public void play(AuctionBaseBean bean, String from, String sellerId, String shopId,
                     @Nullable RelativeLayout container, int anchorId) {
        // These early returns come before closeCurrentVideo, so a play that cannot start leaves
        // any earlier video still playing.
        if (bean == null || TextUtils.isEmpty(bean.videoUrl) || container == null) {
            return;
        }
        View anchor = container.findViewById(anchorId);
        if (anchor == null) {
            return;
        }
        closeCurrentVideo();
        TBDWInstance.TBBuilder builder = new TBDWInstance.TBBuilder(getActivity());
        // The size is read from the anchor as it is laid out now; an anchor that has not been
        // measured yet gives 0 for both.
        builder.setWidth(anchor.getWidth());
        builder.setHeight(anchor.getHeight());
        builder.setVideoUrl(bean.videoUrl);
        if (!TextUtils.isEmpty(bean.videoId)) {
            builder.setVideoId(bean.videoId);
        }
        builder.setBizCode(BIZ_CODE);
        builder.setVideoSource(SOURCE_VALUE);
        builder.setMute(true);
        // With 0 as the fallback, only a sellerId that parses to a positive number is passed as
        // the user id.
        long userId = ParseUtil.parseLong(sellerId, 0);
        if (userId > 0) {
            builder.setUserId(userId);
        }
        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("page", from);
        utParams.put("seller_id", sellerId);
        utParams.put("shop_id", shopId);
        utParams.put("item_id", bean.itemId);
        builder.setUTParams(utParams);
        mDwInstance = builder.create();
        // A player that failed to build, or that has no view, is dropped, and mPlaying stays false
        // from the earlier close.
        if (mDwInstance == null || mDwInstance.getView() == null) {
            mDwInstance = null;
            return;
        }
        View videoView = mDwInstance.getView();
        if (mGestureListener != null) {
            // The detector is built from the listener set at the time of play, so
            // setGestureListener must be called before play to take effect.
            final GestureDetector detector = new GestureDetector(getActivity(), mGestureListener);
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
        // The player view matches the anchor's size and is aligned to its left and top edges, so
        // it covers the picture exactly.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(anchor.getWidth(), anchor.getHeight());
        lp.addRule(RelativeLayout.ALIGN_LEFT, anchorId);
        lp.addRule(RelativeLayout.ALIGN_TOP, anchorId);
        container.addView(videoView, lp);
        mDwInstance.start();
        mPlaying = true;
    }

    public void closeCurrentVideo() {
        mPlaying = false;
        if (mDwInstance != null) {
            // The order is pause, detach, destroy. The view is removed only when its parent is a
            // RelativeLayout, which is how play attached it.
            mDwInstance.pauseVideo();
            View videoView = mDwInstance.getView();
            if (videoView != null && videoView.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) videoView.getParent()).removeView(videoView);
            }
            mDwInstance.destroy();
            mDwInstance = null;
        }
    }

    @Override
    public void onRxDestroy() {
        closeCurrentVideo();
    }
}
