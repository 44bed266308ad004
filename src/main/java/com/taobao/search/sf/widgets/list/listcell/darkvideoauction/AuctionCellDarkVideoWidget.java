/*
 * Plays an item's video over its main picture inside a list cell and reports playback to a
 * listener and to the widget event bus. play() first tears down any current video, records the
 * main picture's size, then schedules creation and start of a player instance on the Android main
 * thread after a 100 ms delay. The player view is inserted at index 0 of the given FrameLayout,
 * and closeCurrentVideo() or onCtxDestroy() dispose the pending schedule and destroy the instance.
 * Lifecycle callbacks map start/play to onVideoPlay and pause/complete to onVideoStop, and
 * progress within the last 3000 ms posts a countdown event.
 */
package com.taobao.search.sf.widgets.list.listcell.darkvideoauction;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.Widget;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.util.ParamParseUtil;
import com.taobao.search.mmd.util.ViewUtil;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;
import com.taobao.search.sf.widgets.list.listcell.darkvideoauction.event.DarkVideoEvents;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class AuctionCellDarkVideoWidget extends Widget implements IDWVideoLifecycleListener {
    private static final String LOG_TAG = "AuctionCellVideo";
    private static final String SOURCE_VALUE = "TBVideo";

    /**
     * Pending delayed start from play(); disposed on close, on a new play and on context destroy
     * so a stale start cannot run.
     */
    private Disposable mSubscription;
    @Nullable
    private TBDWInstance mDwInstance;
    private FrameLayout mParentView;
    private View mMainView;
    private IVideoPlayListener mVideoListener;
    /**
     * Main picture size read in play() before the delay; used for the player size and the height
     * of its layout params.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Cell position and root view passed at construction; copied into posted finish events.
     */
    private int mPosition;
    private View mRootView;

    public AuctionCellDarkVideoWidget(@NonNull Activity context, @NonNull IWidgetHolder parent,
                                      int position, View parentView) {
        super(context, parent);
        mPosition = position;
        mRootView = parentView;
    }

    @Override
    protected String getLogTag() {
        // Returns null rather than a tag string.
        return null;
    }

    public void setVideoPlayListener(IVideoPlayListener listener) {
        mVideoListener = listener;
    }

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
     * 在图片上添加视频并播放
     *
     * @param video     数据
     * @param bizCode   视频的bizCode
     * @param parent    添加view的父容器
     * @param mainPicId 宝贝的主图view id
     */
    public void play(AuctionBaseBean video, String bizCode, String sellerId, String shopId, @NonNull FrameLayout parent, int mainPicId) {
        if (null == video) {
            Log.e(LOG_TAG, "video is null");
            return;
        } else if (TextUtils.isEmpty(video.videoUrl)) {
            Log.e(LOG_TAG, "video url is invalid");
            return;
        }
        // Clears the previous video and restores its main picture before a new one is set up.
        closeCurrentVideo();

        final View mainPic = parent.findViewById(mainPicId);
        // With no view for mainPicId, nothing is scheduled and the call returns silently.
        if (mainPic != null) {
            mWidth = mainPic.getWidth();
            mHeight = mainPic.getHeight();

            if (mSubscription != null && !mSubscription.isDisposed()) {
                mSubscription.dispose();
            }
            // subscribeOn puts the emission on the computation scheduler, but delay delivers
            // accept on the main thread, where views may be touched.
            mSubscription = Single.just("play")
                    .subscribeOn(Schedulers.computation())
                    .delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Falls back to the item picture when the video has no cover.
                            String coverUrl = TextUtils.isEmpty(video.videoCover) ? video.picUrl : video.videoCover;
                            final TBDWInstance dwInstance = createDwInstance(coverUrl, video.videoUrl, bizCode, sellerId, shopId, video.videoId);
                            playVideo(dwInstance, parent, mainPic, mainPicId);
                        }
                    }, new SearchBaseErrorConsumer("auction_video"));
        }
    }

    private TBDWInstance createDwInstance(@NonNull String picUrl, @NonNull String videoUrl, @NonNull String bizCode, @Nullable String sellerId, @Nullable String shopId, @Nullable String videoId) {
        TBDWInstance.TBBuilder builder = new TBDWInstance.TBBuilder(getActivity());
        //设置视频的宽高
        builder.setHeight(mHeight);
        builder.setWidth(mWidth);

        //设置视频Url
        builder.setVideoUrl(videoUrl);

        //不循环播放
        builder.setVideoLoop(false);
        //设置业务身份
        builder.setBizCode(bizCode);
        //设置视频的来源
        builder.setVideoSource(SOURCE_VALUE);
        builder.setMute(false);

        builder.setShowInteractive(false);

        //设置全屏或正常模式
        builder.setFullScreenMode(false);

        //是否需要全屏播放按钮
        builder.setNeedScreenButton(false);

        // A token from the launching intent is reused only when its playing id equals this
        // videoId; TextUtils.equals also matches when both are null.
        String playingId = ParamParseUtil.parseParamsFromIntent(getActivity().getIntent())
                .get("video_playing_id");
        if (TextUtils.equals(playingId, videoId)) {
            String token = getActivity().getIntent().getStringExtra("video_play_token");
            if (!TextUtils.isEmpty(token)) {
                builder.setVideoToken(token);
            }
        }

        if (!TextUtils.isEmpty(videoId)) {
            builder.setVideoId(videoId);
        }
        //设置 UT 埋点的额外参数
        HashMap<String, String> param = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sellerId)) {
            param.put("seller_id", sellerId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            param.put("shop_id", shopId);
        }
        builder.setUTParams(param);

        final TBDWInstance tbdwInstance = builder.create();

        tbdwInstance.hideCloseView();
        tbdwInstance.hideMiniProgressBar();

        // Passes null as the root view click listener.
        tbdwInstance.setRootViewClickListener(null);
        return tbdwInstance;
    }

    private void playVideo(TBDWInstance dwInstance, FrameLayout parent, View mainPic, int mainPicId) {
        mDwInstance = dwInstance;
        // mParentView and mMainView are recorded here so closeCurrentVideo can put the main
        // picture back.
        if (mDwInstance != null) {
            mParentView = parent;
            mMainView = mainPic;
            mDwInstance.setVideoLifecycleListener(this);
            // Width fills the parent; height is the main picture height captured in play().
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, mHeight);
            ViewGroup videoView = mDwInstance.getView();
            // A view still attached elsewhere is detached first, since a view can have only one
            // parent.
            if (videoView != null && videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            if (null != videoView) {
                // Index 0 places the player beneath the parent's other children in FrameLayout
                // drawing order.
                parent.addView(videoView, 0, layoutParams);
            }
            mDwInstance.start();
        }
    }

    public void closeCurrentVideo() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }

        if (mDwInstance != null) {
            // Pauses, detaches the player view, then re-adds the main picture at index 0 if it is
            // no longer a child of the parent.
            mDwInstance.pauseVideo();
            View videoView = mDwInstance.getView();
            ViewUtil.removeFromParent(videoView);
            if (mParentView != null && mParentView.indexOfChild(mMainView) < 0) {
                mParentView.addView(mMainView, 0);
            }
            // Destroy failures are logged, and the field is still cleared afterwards.
            try {
                mDwInstance.destroy();
            } catch(Exception e) {
                Log.e(LOG_TAG, "destroy video error");
            }
            mDwInstance = null;
        }
    }

    /**
     * True only when an instance exists and its video state equals 1.
     */
    public boolean isPlaying() {
        return null != mDwInstance
                && 1 == mDwInstance.getVideoState();
    }

    @Override
    public void onVideoStart() {
        if (null != mVideoListener) {
            mVideoListener.onVideoPlay();
        }
    }

    @Override
    public void onVideoPause(boolean auto) {
        if (null != mVideoListener) {
            mVideoListener.onVideoStop();
        }
    }

    @Override
    public void onVideoPlay() {
        if (null != mVideoListener) {
            mVideoListener.onVideoPlay();
        }
    }

    @Override
    public void onVideoSeekTo(int percent) {

    }

    @Override
    public void onVideoPrepared(Object mp) {

    }

    @Override
    public void onVideoError(Object mp, int what, int extra) {
        // On a playback error the main picture is detached from its parent.
        ViewUtil.removeFromParent(mMainView);
    }

    @Override
    public void onVideoInfo(Object mp, int what, int extra) {

    }

    @Override
    public void onVideoComplete() {
        // Reports the finished video with its cell position and the root view's bottom edge.
        postEvent(DarkVideoEvents.FinishedPlay.create(false, mPosition, mRootView.getBottom()));

        if (null != mVideoListener) {
            mVideoListener.onVideoStop();
        }
    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoFullScreen() {

    }

    @Override
    public void onVideoNormalScreen() {

    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int bufferPosition, int totalPosition) {
        ViewUtil.removeFromParent(mMainView);
        mMainView.setVisibility(View.VISIBLE);
        // Worked example: total 10000 and current 8500 give leftTime 1500, so percent =
        // 1500*100/3000 = 50; leftTime 0..3000 maps to 0..100.
        int leftTime = totalPosition - currentPosition;
        int maxleftTime = 3000;
        if (leftTime <= maxleftTime && null != mDwInstance) {
            if (mDwInstance.isFullScreen()) {
                mDwInstance.showController();
            }
            int percent = leftTime * 100 / maxleftTime;
            postEvent(DarkVideoEvents.ToBeFinishPlaying.create(true, mPosition, percent));
        } else {
            // Outside the last 3000 ms the event carries false and -1.
            postEvent(DarkVideoEvents.ToBeFinishPlaying.create(false, mPosition, -1));
        }
    }
}
