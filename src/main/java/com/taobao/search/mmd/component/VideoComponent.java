/*
 * Plays one video at a time as an overlay on the activity window. Each play call first tears down
 * any current player, then builds a new one that is as wide as the screen with a 16:9 height,
 * attaches its view to the decor view with a fade-in and starts it. The single player reference is
 * shared by play, the rx pause and destroy callbacks and the player's close callback, and
 * closeCurrentVideo is the one place that releases it.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.datasource.bean.SearchVideoBean;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.ViewUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.util.Constants;

import java.util.HashMap;

/**
 * 视频组件
 */

public class VideoComponent extends StandardComponent implements IDWVideoLifecycleListener {
    /**
     * The biz code, source tag and spm value below are sent unchanged with every player this class
     * creates.
     */
    private static final String LOG_TAG = "VideoComponent";

    private static final String FROM_VALUE = "mainSearch";
    private static final String SOURCE_VALUE = "TBVideo";
    private static final String SPM_VALUE = "a2141.8187980.0.0";

    /**
     * The current player, or null when none is playing; it is replaced on each play and cleared by
     * closeCurrentVideo.
     */
    @Nullable
    private TBDWInstance mDwInstance;

    /**
     * The activity itself is cast to the lifecycle provider, so it must implement
     * IRxLifecycleProvider.
     */
    public VideoComponent(Activity activity, IRxComponent parentComponent) {
        super(activity, (IRxLifecycleProvider) activity, parentComponent);
    }

    private TBDWInstance createDwInstance(@NonNull String videoUrl, @Nullable String userId,
            @Nullable String interactId, @Nullable String videoId) {
        TBDWInstance.TBBuilder builder = new TBDWInstance.TBBuilder(getActivity());
        // 这里设置视频宽高，宽为屏幕宽度，高按16:9计算
        int width = ScreenAdaptUtil.getScreenWidth();
        // Integer arithmetic truncates: a width of 1080 gives 1080 * 9 / 16 = 607.
        int height = width * 9 / 16;
        builder.setHeight(height);
        builder.setWidth(width);
        //设置视频地址，不能为空
        builder.setVideoUrl(videoUrl);
        //设置业务标识
        builder.setBizCode(FROM_VALUE);
        //标记视频来源
        builder.setVideoSource(SOURCE_VALUE);
        //关闭静音
        builder.setMute(false);
        //显示互动UI
        builder.setShowInteractive(true);

        // The fallback 0, or any parsed value of zero or less, leaves the user id unset on the
        // builder; the same rule applies to the interactive id below.
        long userIdLong = ParseUtil.parseLong(userId, 0);
        if (userIdLong > 0) {
            //设置用户id
            builder.setUserId(userIdLong);
        }

        long interactiveIdLong = ParseUtil.parseLong(interactId, 0);
        if (interactiveIdLong > 0) {
            //设置互动id
            builder.setInteractiveId(interactiveIdLong);
        }

        if (!TextUtils.isEmpty(videoId)) {
            //设置视频id
            builder.setVideoId(videoId);
        }
        HashMap<String, String> param = new HashMap<>();
        //处理日志相关
        param.put("spm", SPM_VALUE);
        // The raw string is logged as seller_id whenever it is non-empty, even if it did not parse
        // to a positive number.
        if (!TextUtils.isEmpty(userId)) {
            param.put("seller_id", userId);
        }
        builder.setUTParams(param);
        return builder.create();
    }

    /**
     * Invalid input is rejected before the current video is touched, so a null bean or empty URL
     * leaves any playing video running.
     */
    public void play(SearchVideoBean video) {
        if (video == null) {
            Log.e(LOG_TAG, "video is null");
            return;
        }

        if (TextUtils.isEmpty(video.videoUrl)) {
            Log.e(LOG_TAG, "video url is invalid");
            return;
        }

        closeCurrentVideo();

        mDwInstance = createDwInstance(video.videoUrl,
                video.userId, video.interactId, video.videoId);
        if (mDwInstance != null) {
            mDwInstance.setVideoLifecycleListener(this);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The view fills the window below a top margin equal to the status bar height.
            lp.topMargin = Constants.statusBarHeight;

            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            View video1View = mDwInstance.getView();
            // If the player has no view, it is kept without being started and is released by the
            // next play call or by destroy.
            if (video1View != null) {
                decorView.addView(video1View, lp);

                // 添加一个淡入动画
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                // Fades the overlay from fully transparent to opaque over 500 ms.
                alphaAnimation.setDuration(500L);
                video1View.startAnimation(alphaAnimation);

                mDwInstance.start();
            }
        }
    }

    /**
     * Pauses the player, detaches its view and destroys it; an exception from destroy is only
     * logged so the reference is still cleared. A second call does nothing.
     */
    private void closeCurrentVideo() {
        if (mDwInstance != null) {
            mDwInstance.pauseVideo();
            View videoView = mDwInstance.getView();
            ViewUtil.removeFromParent(videoView);

            try {
                mDwInstance.destroy();
            } catch (Exception e) {
                Log.e(LOG_TAG, "destroy video error");
            }

            mDwInstance = null;
        }
    }

    @Override
    protected void findAllViews() {
    }

    @Override
    protected View obtainRootView() {
        // No root view is supplied, because the video view is added straight to the window's decor
        // view.
        return null;
    }

    /**
     * Only pauses; nothing here resumes playback afterwards.
     */
    @Override
    public void onRxPause() {
        if (mDwInstance != null) {
            mDwInstance.pauseVideo();
        }
    }

    @Override
    public void onRxDestroy() {
        closeCurrentVideo();
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause(boolean auto) {
    }

    @Override
    public void onVideoPlay() {
    }

    @Override
    public void onVideoSeekTo(int target) {
    }

    @Override
    public void onVideoPrepared(Object mp) {
    }

    @Override
    public void onVideoError(Object mp, int what, int extra) {
    }

    @Override
    public void onVideoInfo(Object mp, int what, int extra) {
    }

    @Override
    public void onVideoComplete() {
    }

    /**
     * When the player reports that it was closed, it is torn down here the same way as on destroy.
     */
    @Override
    public void onVideoClose() {
        closeCurrentVideo();
    }

    @Override
    public void onVideoFullScreen() {
    }

    @Override
    public void onVideoNormalScreen() {
    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int bufferPercentage, int totalTime) {
    }
}
