/*
 * Plays an item's video inside a goods cell. play checks the url, closes any current video and
 * measures the main picture. After a 100 ms delay on the main thread it builds a
 * TBHighPerformanceDWInstance at that size, and playVideo inserts the player's view into the
 * parent and starts it. The player reports back through the IDWVideoLifecycleListener callbacks,
 * which keep mIsPlaying current. closeCurrentVideo cancels a waiting start and destroys the
 * player, and it also runs when the context is destroyed.
 */
package com.taobao.search.sf.widgets.list.listcell.videoauction;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.Widget;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBHighPerformanceDWInstance;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.util.ViewUtil;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Plays a goods cell's video over its main picture, at the picture's size, under the cell's
 * other views: muted and looping as its cell sets, a gesture listener over the video taking its
 * taps. The item's seller and shop go into the player's tracking params.
 */
public class AuctionCellVideoWidget extends Widget implements IDWVideoLifecycleListener {
    private static final String LOG_TAG = "AuctionCellVideo";

    /**
     * Non-null only while a player is shown; playVideo sets it and closeCurrentVideo clears it.
     */
    @Nullable
    private TBHighPerformanceDWInstance mDwInstance;
    /**
     * The delayed start. closeCurrentVideo disposes it, so a start still waiting cannot add a
     * player after a close.
     */
    private Disposable mSubscription;
    private boolean mIsMuke = false;
    private boolean mIsLoop = false;
    /**
     * Set by the start and play callbacks; cleared by pause, error, close, and by completion
     * unless looping.
     */
    private boolean mIsPlaying = false;
    private GestureDetector mAction;
    private final int mPosition;
    private final View mRootView;

    public AuctionCellVideoWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, int position, View rootView) {
        super(activity, parent);
        mPosition = position;
        mRootView = rootView;
    }

    public void setIsMuke(boolean isMuke) {
        mIsMuke = isMuke;
    }

    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener gestureListener) {
        // Replaces any earlier detector. It only acts when a later playVideo attaches the touch
        // listener; with no detector, the video view gets no touch listener at all.
        mAction = new GestureDetector(getActivity(), gestureListener);
    }

    public boolean isPlaying() {
        // True only while a player exists and its last callback reported playback.
        return mDwInstance != null && mIsPlaying;
    }

    /**
     * Puts the item's video over the picture of the given id in the parent and plays it, 100 ms
     * later on the main thread; an item without a video url plays nothing.
     */
    public void play(final AuctionBaseBean video, final String bizCode, final String sellerId, final String shopId,
                     @NonNull final FrameLayout parent, int mainPicId) {
        // An item without a url returns here, before closeCurrentVideo runs, so a video already
        // playing is left as it is.
        if (video == null || TextUtils.isEmpty(video.videoUrl)) {
            SearchLog.logE(LOG_TAG, "video url is invalid");
            return;
        }
        // Closing first keeps at most one player and one waiting start per widget.
        closeCurrentVideo();
        final View mainPic = parent.findViewById(mainPicId);
        if (mainPic == null) {
            return;
        }
        // The size is read at call time; a picture not yet laid out reports 0 for both.
        final int width = mainPic.getWidth();
        final int height = mainPic.getHeight();
        // subscribeOn moves the emission to the computation scheduler, and delay then delivers it
        // on the main thread about 100 ms later, so accept runs on the main thread. Disposing
        // within that window drops the start.
        mSubscription = Single.just("play")
                .subscribeOn(Schedulers.computation())
                .delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Only non-empty ids go into the tracking params; for example, sellerId ""
                        // with shopId "12" gives just shop_id.
                        HashMap<String, String> utParams = new HashMap<String, String>();
                        if (!TextUtils.isEmpty(sellerId)) {
                            utParams.put("seller_id", sellerId);
                        }
                        if (!TextUtils.isEmpty(shopId)) {
                            utParams.put("shop_id", shopId);
                        }
                        TBHighPerformanceDWInstance.TBBuilder builder = new TBHighPerformanceDWInstance.TBBuilder(getActivity());
                        builder.setWidth(width);
                        builder.setHeight(height);
                        builder.setVideoUrl(video.videoUrl);
                        // mIsLoop and mIsMuke are read when the delay ends, so setters called
                        // within those 100 ms still apply.
                        builder.setVideoLoop(mIsLoop);
                        builder.setBizCode(bizCode);
                        builder.setVideoSource("TBVideo");
                        builder.setMute(mIsMuke);
                        if (!TextUtils.isEmpty(video.videoId)) {
                            builder.setVideoId(video.videoId);
                        }
                        builder.setUTParams(utParams);
                        // The height is passed on so that the video's height matches the picture;
                        // its width fills the parent.
                        playVideo(builder.create(), parent, height);
                    }
                }, new SearchBaseErrorConsumer("auction_video"));
    }

    private void playVideo(TBHighPerformanceDWInstance dwInstance, FrameLayout parent, int height) {
        // The listener is registered before start so that the first playback callbacks reach this
        // widget.
        mDwInstance = dwInstance;
        mDwInstance.setVideoLifecycleListener(this);
        ViewGroup videoView = mDwInstance.getView();
        // Detaches the player view from any earlier parent, since addView throws if the child
        // already has one.
        ViewUtil.removeFromParent(videoView);
        // just above the picture, under the cell's texts
        parent.addView(videoView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        // Only with a gesture listener; the touch listener returns true, so the video view
        // consumes the touches it gets.
        if (mAction != null) {
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mAction.onTouchEvent(event);
                    return true;
                }
            });
        }
        mDwInstance.start();
    }

    /** Cancels a waiting start and takes the playing video away. */
    public void closeCurrentVideo() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        if (mDwInstance != null) {
            // Pauses, then removes the view, then destroys. A failing destroy is logged and
            // swallowed, so the field is still cleared.
            mDwInstance.pauseVideo();
            ViewUtil.removeFromParent(mDwInstance.getView());
            try {
                mDwInstance.destroy();
            } catch (Exception e) {
                SearchLog.logE(LOG_TAG, "destroy video error");
            }
            mDwInstance = null;
        }
        // Reset even when there was no player, so isPlaying reads false after any close.
        mIsPlaying = false;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void onCtxDestroy() {
        super.onCtxDestroy();
        closeCurrentVideo();
    }

    @Override
    public void onVideoStart() {
        mIsPlaying = true;
    }

    @Override
    public void onVideoPause(boolean auto) {
        mIsPlaying = false;
    }

    @Override
    public void onVideoPlay() {
        mIsPlaying = true;
    }

    @Override
    public void onVideoSeekTo(int position) {
    }

    @Override
    public void onVideoPrepared(Object mp) {
    }

    @Override
    public void onVideoError(Object mp, int what, int extra) {
        mIsPlaying = false;
    }

    @Override
    public void onVideoInfo(Object mp, int what, int extra) {
    }

    @Override
    public void onVideoComplete() {
        // With looping on, completion leaves mIsPlaying true because the video restarts.
        if (!mIsLoop) {
            mIsPlaying = false;
        }
    }

    @Override
    public void onVideoClose() {
        mIsPlaying = false;
    }

    @Override
    public void onVideoFullScreen() {
    }

    @Override
    public void onVideoNormalScreen() {
    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int bufferPosition, int totalPosition) {
    }
}
