/*
 * Plays one inline video inside a caller-supplied FrameLayout and reports player events back to a
 * listener. play checks its input and resets the loop controller. It then tears down any current
 * video and schedules a short delayed start on the main thread, which builds a
 * TBHighPerformanceDWInstance and attaches its view. An optional transparent overlay can be placed
 * over the video to feed touches to a GestureDetector. Progress callbacks feed the loop
 * controller, and the video closes itself once the controller reports needStop. closeCurrentVideo
 * and onCtxDestroy release the pending start and the player.
 */
package com.taobao.search.sf.widgets.list.listcell.advideoauction;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.Widget;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBHighPerformanceDWInstance;
import com.taobao.search.mmd.util.ViewUtil;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;
import com.taobao.search.sf.VideoLoopController;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AdAuctionVideoWidget extends Widget {
    /**
     * This is the current player, or null when no video is attached. playVideo sets it, and
     * closeCurrentVideo and onCtxDestroy clear it.
     */
    @Nullable
    private TBHighPerformanceDWInstance mDwInstance;
    /**
     * The pending delayed start from play. It is disposed before each new start, on close and on
     * context destroy, so a stale start cannot attach a second player.
     */
    private Disposable mSubscription;
    /**
     * The video size in pixels, stored by play. It is used both for the builder and for the video
     * view's layout params.
     */
    private int mWidth, mHeight;
    private boolean mIsMuke = false;
    private boolean mIsLoop = false;
    /**
     * Stays null until setGestureListener is called. playVideo adds the touch overlay only when it
     * is set.
     */
    private GestureDetector mAction;
    private View mTouchView;
    private IDWVideoLifecycleListener mListener;
    /**
     * Counts playback progress against the playTime given to play. Progress callbacks consult it
     * to decide when to close the video.
     */
    private VideoLoopController mLoopController = new VideoLoopController();
    private InnerVideoLifeCycleImpl mInnerImpl = new InnerVideoLifeCycleImpl();

    public AdAuctionVideoWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, int index, View view, IDWVideoLifecycleListener listener) {
        super(activity, parent);
        mListener = listener;
    }

    /**
     * Copies the current size, loop flag and mIsMuke (passed to setMute) into the builder. Set the
     * flags and size before the delayed start runs. The video id is only set when it is non-empty.
     * The root view click listener is cleared to null.
     */
    private TBHighPerformanceDWInstance createDwInstance(@NonNull String url, @NonNull String spm, @NonNull HashMap<String, String> utParam, @Nullable String videoId) {
        TBHighPerformanceDWInstance.TBBuilder builder = new TBHighPerformanceDWInstance.TBBuilder(getActivity());
        builder.setHeight(mHeight);
        builder.setWidth(mWidth);
        builder.setVideoUrl(url);
        builder.setVideoLoop(mIsLoop);
        builder.setBizCode(spm);
        builder.setVideoSource("TBVideo");
        builder.setMute(mIsMuke);
        if (!TextUtils.isEmpty(videoId)) {
            builder.setVideoId(videoId);
        }
        builder.setUTParams(utParam);
        TBHighPerformanceDWInstance tbdwInstance = builder.create();
        tbdwInstance.setVideoBackgroundColor(Color.WHITE);
        tbdwInstance.setRootViewClickListener(null);
        return tbdwInstance;
    }

    public VideoLoopController getLoopController() {
        return mLoopController;
    }

    /**
     * Starts the video after a 100ms delay. If play is called twice within that window, the first
     * start is disposed by closeCurrentVideo, so only the second call creates a player.
     */
    public void play(final String videoUrl, final String videoId, final String spm,
                     @NonNull final HashMap<String, String> utParam,
                     @NonNull final FrameLayout container, int width, int height, int playTime) {
        // Both a url and a video id are required. If either is empty, the call only logs and
        // returns, so any video already playing keeps playing.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoId)) {
            SearchLog.logE("AuctionCellVideo", "video url is invalid");
            return;
        }

        // playTime is passed to the controller as its max count, and the controller restarts
        // before the new video begins.
        mLoopController.setMaxCount(playTime);
        mLoopController.restart();

        // Removes the previous player and overlay and disposes any pending start before the new
        // size is stored.
        closeCurrentVideo();

        mWidth = width;
        mHeight = height;

        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }

        // The delay runs on the main-thread scheduler, so accept builds the player and touches the
        // view hierarchy on the UI thread.
        mSubscription = Single.just("play")
                .subscribeOn(Schedulers.computation())
                .delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        final TBHighPerformanceDWInstance dwInstance = createDwInstance(videoUrl, spm, utParam, videoId);
                        playVideo(dwInstance, container);
                    }
                }, new SearchBaseErrorConsumer("auction_video"));
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener gestureListener) {
        mAction = new GestureDetector(getActivity(), gestureListener);
    }

    /**
     * Registers the inner lifecycle relay, centers the video view in the container at mWidth x
     * mHeight, optionally adds the touch overlay and then starts playback.
     */
    private void playVideo(TBHighPerformanceDWInstance dwInstance, FrameLayout container) {
        mDwInstance = dwInstance;
        if (mDwInstance != null) {
            mDwInstance.setVideoLifecycleListener(mInnerImpl);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
            params.gravity = Gravity.CENTER;

            final ViewGroup videoView = mDwInstance.getView();
            // An Android view can have only one parent, so the video view is detached from any
            // earlier container before addView.
            if (videoView != null && videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            if (videoView != null) {
                container.addView(videoView, params);
            }

            //process gesture
            if (mAction != null) {
                // The overlay is added after the video view, so it sits on top of it. Because
                // onTouch returns true, it consumes every touch and forwards it to the
                // GestureDetector.
                View view = new View(getActivity());
                mTouchView = view;
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mAction.onTouchEvent(event);
                        return true;
                    }
                });
                container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            mDwInstance.start();
        }

    }

    /**
     * Disposes the pending start first, so the delayed callback cannot create a player after this
     * teardown. It then removes the overlay, pauses the player, detaches its view and destroys it.
     */
    public void closeCurrentVideo() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        if (mTouchView != null) {
            ViewUtil.removeFromParent(mTouchView);
            mTouchView = null;
        }
        if (mDwInstance != null) {
            mDwInstance.pauseVideo();
            final View videoView = mDwInstance.getView();

            ViewUtil.removeFromParent(videoView);
            // An Exception from destroy is only logged, and mDwInstance is still cleared
            // afterwards.
            try {
                mDwInstance.destroy();
            } catch (Exception e) {
                SearchLog.logE("AuctionCellVideo", "destroy video error");
            }

            mDwInstance = null;
        }
    }

    public void setIsMuke(boolean isMuke) {
        this.mIsMuke = isMuke;
    }

    public void setIsLoop(boolean isLoop) {
        this.mIsLoop = isLoop;
    }


    @Override
    protected String getLogTag() {
        return "AuctionCellVideo";
    }

    /**
     * Unlike closeCurrentVideo, this neither pauses nor removes the video view or overlay. It only
     * disposes the pending start and destroys the player.
     */
    @Override
    protected void onCtxDestroy() {
        super.onCtxDestroy();
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        if (mDwInstance != null) {
            mDwInstance.destroy();
            mDwInstance = null;
        }
    }

    /**
     * Relays each player callback to mListener when one was given. Progress is handled first by
     * the loop controller.
     */
    private class InnerVideoLifeCycleImpl implements IDWVideoLifecycleListener {
        @Override
        public void onVideoStart() {
            if (mListener != null) {
                mListener.onVideoStart();
            }
        }

        @Override
        public void onVideoPause(boolean state) {
            if (mListener != null) {
                mListener.onVideoPause(state);
            }
        }

        @Override
        public void onVideoPlay() {
            if (mListener != null) {
                mListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoSeekTo(int position) {
            if (mListener != null) {
                mListener.onVideoSeekTo(position);
            }
        }

        @Override
        public void onVideoPrepared(Object object) {
            if (mListener != null) {
                mListener.onVideoPrepared(object);
            }
        }

        @Override
        public void onVideoError(Object object, int what, int extra) {
            if (mListener != null) {
                mListener.onVideoError(object, what, extra);
            }
        }

        @Override
        public void onVideoInfo(Object object, int what, int extra) {
            if (mListener != null) {
                mListener.onVideoInfo(object, what, extra);
            }
        }

        @Override
        public void onVideoComplete() {
            if (mListener != null) {
                mListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoClose() {
            if (mListener != null) {
                mListener.onVideoClose();
            }
        }

        @Override
        public void onVideoFullScreen() {
            if (mListener != null) {
                mListener.onVideoFullScreen();
            }
        }

        @Override
        public void onVideoNormalScreen() {
            if (mListener != null) {
                mListener.onVideoNormalScreen();
            }
        }

        /**
         * Progress goes to the loop controller first. When the controller reports needStop, the
         * video is closed before the listener receives this same progress event, so the listener
         * can observe needStop already true.
         */
        @Override
        public void onVideoProgressChanged(int length, int progress, int percent) {
            if (mLoopController != null) {
                mLoopController.progress(progress);
                if (mLoopController.needStop()) {
                    closeCurrentVideo();
                }
            }

            if (mListener != null) {
                mListener.onVideoProgressChanged(length, progress, percent);
            }
        }
    }
}
