/*
 * Wraps a VideoViewFrame in a FrameLayout so a Weex page can show and control one short video.
 * Settings such as loop, autoplay, controls, content mode and tracking parameters are kept in
 * fields and also forwarded to the frame once it exists; init creates the frame from the inflated
 * layout and applies them. resume registers the view with EventCenter and pause unregisters it.
 * onEvent reacts to events for opening a new video, continuing playback and showing the barrage
 * panel. Touches go through a GestureDetector: a single tap toggles the progress bar, and a double
 * tap plays a like animation and sends a like event.
 */
package com.taobao.android.interactive.wxplatform.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.base.domain.ShortVideoDomain;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.shortvideo.model.TaowaData;
import com.taobao.android.interactive.shortvideo.ui.LikeAnimationView;
import com.taobao.android.interactive.shortvideo.ui.VideoViewFrame;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoEventListener;
import com.taobao.android.interactive.shortvideo.weex.WeexDispatcher;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.android.interactive.utils.DensityUtils;
import com.taobao.avplayer.LoopCompleteListener;
import com.taobao.avplayer.VideoLifecycleListener;
import com.taobao.avplayer.common.MutedChangeListener;
import com.taobao.htao.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tb.DisplayHelper;
import tb.EventCenter;
import tb.EventObserver;
import tb.ModuleInitializer;

/**
 * 短视频播放控件，兼容WEEX
 */
public class WXShortVideoView extends FrameLayout implements ShortVideoEventListener, EventObserver {
    private static final String TAG = "WXShortVideoView";
    private final String WX_TYPE_SELECTOR = "taowa";
    private VideoViewFrame mVideoFrame; // 视频播放控制模块
    private FrameLayout mLottieContainer;
    private boolean mIsLoop = true;
    private boolean mAutoPlay = true;
    private boolean mControl = false;
    private String mContentMode;
    private Map<String, Object> mUTParamMap;
    private boolean mToastHidden;

    private Context mContext;
    private GestureDetector gestureDetector;

    static {
        ModuleInitializer.init(-478497164);
        ModuleInitializer.init(-2040688621);
        ModuleInitializer.init(1694574012);
    }

    public WXShortVideoView(Context context) {
        this(context, null);
    }

    public WXShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Whether the view consumes a touch depends on the detector's return value, which for a
        // down event comes from GestureHandler.onDown.
        gestureDetector = new GestureDetector(mContext, new GestureHandler());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        mWXDispatcher = new WeexDispatcher((Activity) mContext);
    }

    /**
     * 屏幕旋转
     *
     * @param orientation
     */
    public void notifyScreenChanged(int orientation) {
        if (mVideoFrame != null) {
            mVideoFrame.onOrientationChanged(orientation);
        }
    }

    /**
     * 绑定视频数据
     *
     * @param item
     */
    public void bindData(ShortVideoDetailInfo item) {
        // The info is kept even before init so that track and the barrage event can use it; the
        // frame receives it only once it exists.
        mDetailInfo = item;
        if (mVideoFrame != null) {
            mVideoFrame.onBindData(item);
        }
    }

    private ShortVideoDetailInfo mDetailInfo;
    private TaowaData mTaowaData;
    private ActivityInfo mActivityInfo;
    private WeexDispatcher mWXDispatcher;

    /**
     * 初始化视频播放控制模块
     */
    public void init(ActivityInfo activityInfo) {
        // Must run before play, resume and the listener registrations have any effect, since each
        // of them does nothing while mVideoFrame is null.
        mActivityInfo = activityInfo;
        LayoutInflater.from(mContext).inflate(R.layout.ict_fullscreen_view_layout, this, true);
        mLottieContainer = (FrameLayout) findViewById(R.id.lottie_container);
        mVideoFrame = new VideoViewFrame(mContext, null);

        // These settings are applied before onCreateView inflates the player stub, using the
        // values stored by the setters, so setters called before init still take effect.
        mVideoFrame.setBarrageEnabled(false);
        mVideoFrame.setWeexPreview(true);
        mVideoFrame.setScaleFit(false);
        mVideoFrame.setShowCover(mIsLoop);
        mVideoFrame.setDetachOnOver(mToastHidden);
        mVideoFrame.setAutoStart(mAutoPlay);
        mVideoFrame.setAspectRatio(mContentMode);
        mVideoFrame.setProgressVisible(mControl);

        if (mUTParamMap != null) {
            mVideoFrame.setExtraParams(mUTParamMap);
        }
        mVideoFrame.setIctWXDispatcher(mWXDispatcher);

        mVideoFrame.onCreateView((ViewStub) findViewById(R.id.player_stub));

        mVideoFrame.setKeepCover(false);
        mVideoFrame.setActivityInfo(activityInfo);

        // With this hook listener the frame calls onHook, which toggles the progress bar the same
        // way a single tap does.
        mVideoFrame.setHookListener(this);
    }

    private void openVideo(VideoChild childVideo) {
        EventCenter.getInstance().sendEvent(mContext, "com.shrink.goods.list.frame");
        EventCenter.getInstance().sendEventWithData(mContext, "com.taobao.android.interactive.shortvideo.openNewVideo", childVideo);
    }

    public static class VideoNodeInTreeInfo implements Serializable {
        public ArrayList<VideoChild> dataList;

        static {
            ModuleInitializer.init(1208092766);
            ModuleInitializer.init(1028243835);
        }
    }

    public static class VideoChild implements Serializable {
        public String title;
        public String mediaId;
        public String userId;
        public int index = -1;//点击的videoItem的index
        public int level;

        static {
            ModuleInitializer.init(-648872527);
            ModuleInitializer.init(1028243835);
        }
    }

    /**
     * 恢复视频播放控制模块并注册事件监听
     */
    public void resume() {
        if (mVideoFrame != null) {
            mVideoFrame.onResume();
        }

        // Registration lets EventCenter deliver the events named in observeEvents; pause undoes
        // it, so between pause and resume no events are handled.
        EventCenter.getInstance().register(mContext, this);

    }

    /**
     * 手动开始小视频播放
     */
    public void play() {
        if (mVideoFrame != null) {
            mVideoFrame.playWithoutCover();
        }
    }

    public void pause() {
        if (mVideoFrame != null) {
            mVideoFrame.onPause();
        }
        EventCenter.getInstance().unregister(mContext, this);
    }

    /**
     * 暂停视频，不销毁
     */
    public void pauseNotDestroy() {
        if (mVideoFrame != null) {
            mVideoFrame.pauseVideo();
        }
    }

    /**
     * 连续播放暂停的视频
     */
    public void playContinuously() {
        if (mVideoFrame != null) {
            mVideoFrame.startVideo();
        }
    }

    /**
     * After onDestroy the frame reference is cleared, so every later call on this view falls into
     * its null check and does nothing; getDuration then returns 0.
     */
    public void destory() {
        if (mVideoFrame != null) {
            mVideoFrame.onDestroy();
        }
        mVideoFrame = null;
    }

    /**
     * Commits a "cut" track only when detail info is bound. The trackInfo argument comes from the
     * detail info when the activity sets useDetailTrackInfo, and from the activity otherwise. It
     * is left out entirely when there is no activity info.
     */
    public void track() {
        if (mDetailInfo != null) {
            List<String> argsList = new ArrayList<String>();
            if (mActivityInfo != null) {
                if (mActivityInfo.useDetailTrackInfo) {
                    argsList.add("trackInfo=" + mDetailInfo.trackInfo);
                } else {
                    argsList.add("trackInfo=" + mActivityInfo.trackInfo);
                }
            }
            TrackUtils.commitTrack("cut", argsList, mDetailInfo, mActivityInfo);
        }

    }

    @Override
    public void onHook() {
        notifyOnClickEvent();
    }

    /**
     * 通知VideoViewFrame有点击事件发生
     */
    private void notifyOnClickEvent() {
        if (mVideoFrame != null) {
            mVideoFrame.toggleProgressBarStatus();
        }
    }

    public void hideRotationScreenImg() {
        if (mVideoFrame != null) {
            mVideoFrame.hideRotationScreenImg2();
        }
    }

    public void initForOpenNewVideo() {
        if (mVideoFrame != null) {
            mVideoFrame.resetProgressBar();
        }
    }

    public void setMuted(boolean status) {
        if (mVideoFrame != null) {
            mVideoFrame.setMuted(status);
        }
    }

    public long getDuration() {
        if (mVideoFrame != null) {
            return mVideoFrame.getDuration();
        }
        return 0;
    }

    public void seekTo(int seekTime) {
        if (mVideoFrame != null) {
            mVideoFrame.seekTo(seekTime);
        }
    }

    public void showOrHideControls(boolean control) {
        // Each setter stores the value first so init can apply it later, then forwards it at once
        // if the frame already exists.
        mControl = control;
        if (mVideoFrame != null) {
            mVideoFrame.setProgressVisible(control);
        }
    }


    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (mVideoFrame != null) {
            mVideoFrame.setAutoStart(autoPlay);
        }
    }

    public void setContentMode(String mode) {
        mContentMode = mode;
        if (mVideoFrame != null) {
            mVideoFrame.setAspectRatio(mode);
        }
    }

    public void setUTParamMap(Map<String, Object> utParamMap) {
        // Only stored: the map reaches the frame through init, so setting it after init has no
        // effect on the current frame.
        mUTParamMap = utParamMap;
    }


    public void setLoop(boolean b) {
        mIsLoop = b;
        if (mVideoFrame != null) {
            mVideoFrame.setShowCover(mIsLoop);
        }
    }

    public void setToastHidden(boolean hidden) {
        mToastHidden = hidden;
        if (mVideoFrame != null) {
            mVideoFrame.setDetachOnOver(mToastHidden);
        }
    }

    @Override
    public void onEvent(String event, Object eventData) {

        // A new video replaces the bound info, the frame restores playback and the progress bar is
        // reset; event data that is not a ShortVideoDetailInfo is ignored.
        if ("com.taobao.android.interactive.shortvideo.refreshOpenNewVideo".equals(event)) {
            //打开新的视频
            if (eventData == null || !(eventData instanceof ShortVideoDetailInfo)) {
                return;
            }
            bindData((ShortVideoDetailInfo) eventData);
            if (mVideoFrame != null) {
                mVideoFrame.restoreVideo();
            }
            initForOpenNewVideo();
        } else if ("com.taobao.android.interactive.shortvideo.playvideocontinuously".equals(event)) {
            //视频继续播放
            if (mVideoFrame != null) {
                mVideoFrame.startVideo();
            }
        } else if ("com.taobao.android.interactive.shortvideo.showBarrageFrameChild".equals(event)) {
            // The barrage event needs both the current playback position and the bound barrageId.
            if (mVideoFrame == null || mDetailInfo == null) {
                return;
            }
            ShortVideoDomain.BarrageFrameEvent barrageEvent = new ShortVideoDomain.BarrageFrameEvent();
            barrageEvent.barrageId = mDetailInfo.barrageId;
            barrageEvent.currentPosition = mVideoFrame.getCurrentPosition();
            // Example: data Boolean.TRUE gives screen mode "2"; false, null or a non-Boolean value
            // gives "1".
            if (eventData != null && (eventData instanceof Boolean)) {
                boolean isFullScreen = (Boolean) eventData;
                if (isFullScreen) {
                    barrageEvent.screenMode = "2";//全屏模式
                } else {
                    barrageEvent.screenMode = "1";//window模式
                }
            } else {
                barrageEvent.screenMode = "1";//window模式
            }

            EventCenter.getInstance().sendEventWithData(mContext, "com.taobao.android.interactive.shortvideo.showBarrageFrame", barrageEvent);
        }
    }

    @Override
    public String[] observeEvents() {

        // mActivityInfo is read without a null check, so init must have supplied it before the
        // observed events are requested. Only with continuous play enabled does the view listen
        // for the new-video and continue-playing events.
        if (mActivityInfo.continuousPlayEnabled) {
            return new String[]{
                    "com.taobao.android.interactive.shortvideo.refreshOpenNewVideo",
                    "com.taobao.android.interactive.shortvideo.playvideocontinuously",
                    "com.taobao.android.interactive.shortvideo.showBarrageFrameChild"
            };
        }
        return new String[]{
                "com.taobao.android.interactive.shortvideo.showBarrageFrameChild"
        };
    }

    /**
     * These registrations reach the frame only when it exists, so calls made before init or after
     * destory are dropped.
     */
    public void registerVideoLifecycleListener(VideoLifecycleListener need) {
        if (mVideoFrame != null) {
            mVideoFrame.setVideoListener(need);
        }
    }

    public void registerLoopCompleteListener(LoopCompleteListener need) {
        if (mVideoFrame != null) {
            mVideoFrame.addLoopListener(need);
        }
    }

    public void unregisterLoopCompleteListener(LoopCompleteListener need) {
        if (mVideoFrame != null) {
            mVideoFrame.removeLoopListener(need);
        }
    }

    public void registerMutedChangeListener(MutedChangeListener listener) {
        if (mVideoFrame != null) {
            mVideoFrame.setMuteChangeListener(listener);
        }
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        {
            ModuleInitializer.init(181495501);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down makes the touch listener consume the gesture, which the
            // detector needs in order to report taps and double taps later.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Waits until a double tap is ruled out, so a double tap does not also toggle the
            // progress bar.
            notifyOnClickEvent();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Before init there is no container to draw into, so the double tap is not handled.
            if (mLottieContainer == null) {
                return false;
            }
            float x = e.getX();
            float y = e.getY();
            String msg = "Tapped at: (" + x + "," + y + ")";
            // Example: on a density-3 screen the animation is 450 px square, and a tap at (500,
            // 800) gets margins (500-270, 800-270) = (230, 530), which places it up and to the
            // left of the finger.
            int like_width = DensityUtils.dip2px(mContext, 150.0F);
            LikeAnimationView lav = new LikeAnimationView(mContext, like_width, like_width);
            LayoutParams aniParams = new FrameLayout.LayoutParams(like_width, like_width);
            // 点赞动画向左、向上偏移
            aniParams.setMargins((int) x - DisplayHelper.dip2px(mContext, 90.0F),
                    (int) y - DisplayHelper.dip2px(mContext, 90.0F), 0, 0);
            mLottieContainer.addView(lav.getView(), aniParams);
            // Each double tap adds a new animation view to the container and sends a like event.
            EventCenter.getInstance().sendEvent(mContext, "com.taobao.android.interactive.shortvideo.likevideo");
            lav.play();

            return true;
        }


    }
}
