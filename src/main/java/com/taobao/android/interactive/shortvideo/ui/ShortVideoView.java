/*
 * Hosts one full-screen short video page: init inflates the layout and builds a VideoViewFrame for
 * the player and a ComponentContainerFrame for the overlay, both sharing one WeexDispatcher and
 * one ActivityInfo. Most public methods forward to one of these frames and do nothing while it is
 * null, that is, before init or after destory. Player callbacks arrive through mIctTmpCallback,
 * which parses interactive data into ActivityInfo, opens branch videos and switches barrage mode.
 * EventCenter events reach onEvent while the view is registered, between resume and pause. Touches
 * go through a GestureDetector, where a single tap toggles the progress bar and a double tap plays
 * a like animation.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.android.interactive.shortvideo.BarrageConfig;
import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.base.domain.ShortVideoDomain;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.shortvideo.model.ShareData;
import com.taobao.android.interactive.shortvideo.model.TaowaData;
import com.taobao.android.interactive.shortvideo.weex.WeexDispatcher;
import com.taobao.android.interactive.utils.DensityUtils;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.as;
import com.taobao.avplayer.au;
import com.taobao.avplayer.ba;
import com.taobao.avplayer.core.protocol.DWInteractiveObject;
import com.taobao.htao.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import tb.DisplayHelper;
import tb.EventCenter;
import tb.EventObserver;

public class ShortVideoView extends FrameLayout implements ProgressBarFrame.ProgressBarStatusListener, ShortVideoEventListener, EventObserver {

    private static final String TAG = "ShortVideoView";
    /**
     * One selectable branch video in the interactive tree; index stays -1 until the taowa handler
     * in mIctTmpCallback numbers the parsed list by position.
     */
    public static class VideoChild implements Serializable {
        public String userId;
        public String mediaId;
        public String title;
        public int level;
        public int index = -1;
    }
    /**
     * JSON shape parsed from the taowa interactive object's data; an empty or missing dataList
     * means there are no branches to choose.
     */
    public static class VideoNodeInTreeInfo implements Serializable {
        public ArrayList<VideoChild> dataList;
    }

    /**
     * Only DWInteractiveObject events whose mSource equals this value are parsed as a video tree;
     * every other source is ignored.
     */
    private final String WX_TYPE_SELECTOR = "taowa";

    private Context mContext;

    private FrameLayout mLottieContainer;
    private VideoViewFrame mVideoFrame;
    private ComponentContainerFrame mComponentContainerFrame;

    private ActivityInfo mActivityInfo;
    /**
     * Current video's detail data, replaced by bindData; it supplies initData, barrageId and
     * trackInfo to the callbacks and tracking.
     */
    private ShortVideoDetailInfo mDetailInfo;
    /**
     * Parsed from the taowaData entry of the map callback; only its transitionUrl is used here, as
     * the video frame's cover.
     */
    private TaowaData mTaowaData;

    // 双击事件检测
    private GestureDetector gestureDetector;
    /**
     * One dispatcher is shared by both frames so the player and the overlay talk through the same
     * instance.
     */
    private WeexDispatcher mWXDispatcher;

    public ShortVideoView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The constructor casts the context to Activity for the WeexDispatcher, so any other Context
     * type throws ClassCastException here.
     */
    public ShortVideoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        gestureDetector = new GestureDetector(mContext, new GestureListener());
        // Every touch on this view is fed to the detector, and the detector's result becomes this
        // listener's return value, so the view keeps receiving the gesture only when the detector
        // reports it handled.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        mWXDispatcher = new WeexDispatcher((Activity) mContext);
    }

    public void notifyScreenChanged(int orientation) {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.onScreenChanged(orientation);
        }
        if(mVideoFrame != null) {
            mVideoFrame.onOrientationChanged(orientation);
        }
    }

    /**
     * Data only reaches the frames if init has already created them; a call before init just
     * stores mDetailInfo, and init does not push it on afterwards.
     */
    public void bindData(ShortVideoDetailInfo info) {
        mDetailInfo = info;
        if(mVideoFrame != null) {
            this.mVideoFrame.onBindData(mDetailInfo);
        }
        if(mComponentContainerFrame != null) {
            this.mComponentContainerFrame.onBindData(mDetailInfo);
        }
    }

    public void createPicMode() {
        if(mVideoFrame != null) {
            mVideoFrame.playWithCover();
        }
    }

    /**
     * Must run before bindData, resume and observeEvents, since they use the frames or
     * mActivityInfo. The overlay starts hidden and is shown later, for example when barrage mode
     * is turned on.
     */
    public void init(ActivityInfo info) {
        mActivityInfo = info;

        LayoutInflater.from(mContext).inflate(R.layout.ict_fullscreen_view_layout, this, true);
        mLottieContainer = (FrameLayout) findViewById(R.id.lottie_container);

        mVideoFrame = new VideoViewFrame(mContext, mIctTmpCallback);
        mVideoFrame.setIctWXDispatcher(mWXDispatcher);
        mVideoFrame.onCreateView((ViewStub) findViewById(R.id.player_stub));
        mVideoFrame.setKeepCover(false);
        mVideoFrame.setActivityInfo(mActivityInfo);
        mVideoFrame.setHookListener(this);
        // This view listens to the player's progress bar so each status change can be passed on to
        // the overlay.
        mVideoFrame.addProgressBarListener(this);

        mComponentContainerFrame = new ComponentContainerFrame(mContext);
        mComponentContainerFrame.setIctWXDispatcher(mWXDispatcher);
        mComponentContainerFrame.onCreateView((ViewStub) findViewById(R.id.fullscreen_container_stub));
        mComponentContainerFrame.setActivityInfo(mActivityInfo);
        mComponentContainerFrame.hide();
    }

    /**
     * Callback handed to the video frame. Its overrides forward share clicks, touch interception,
     * branch choices, overlay events, taowa data, barrage switching, initial data and interactive
     * objects to the rest of this view.
     */
    private ba mIctTmpCallback = new ba() {

        @Override
        public void a(int scene, int channel, int shareResultTo) {
            callShareBtn(shareResultTo);
        }

        @Override
        public void b(boolean isSlideshow) {
            if(mVideoFrame != null) {
                mVideoFrame.setRootTouchIntercept(isSlideshow);
            }
        }

        // Handles a branch choice. Level 0, index 0 on a replayable activity with a replay child
        // that has a mediaId replays that child and returns. Otherwise the index picks from the
        // video tree: with three children, index 2 opens the third, while index 3 or -1 is out of
        // range and does nothing. Level 0, index 0 without a usable replay child falls through and
        // opens the first child.
        @Override
        public void a(int level, int index) {
            if(level == 0 && index == 0) {
                if(mActivityInfo.replayable) {

                    if(mActivityInfo.replayChild != null && !TextUtils.isEmpty(mActivityInfo.replayChild.mediaId)) {
                        openVideo(mActivityInfo.replayChild);
                        TrackUtils.trackClick("again", null, mDetailInfo, mActivityInfo);
                        if(mVideoFrame != null) {
                            // After a replay the root view keeps intercepting touches, the same
                            // flag that the barrage-on path sets.
                            mVideoFrame.setRootTouchIntercept(true);
                        }
                        return;
                    }
                }
            }

            if(mActivityInfo.videoTree == null || mActivityInfo.videoTree.dataList == null
                    || mActivityInfo.videoTree.dataList.size() == 0) {
                return;
            }

            VideoChild child = null;
            if(index >= 0 && index < mActivityInfo.videoTree.dataList.size()) {
                child = mActivityInfo.videoTree.dataList.get(index);
            }

            if(child != null) {
                // Tracking parameters are plain key=value strings, such as level=1 and index=2.
                ArrayList<String> params = new ArrayList<>(8);
                params.add("level=" + level);
                params.add("index=" + index);

                TrackUtils.trackClick("Gamechoice", params, mDetailInfo, mActivityInfo);
                openVideo(child);
            }
        }

        @Override
        public void a(String eventName, String data) {
            if(mComponentContainerFrame != null) {
                mComponentContainerFrame.dispatchEvent(eventName, data);
            }
        }

        // Reads the shareData and taowaData JSON strings from the map. A parse failure is caught,
        // so fields set before the failure keep their new values.
        @Override
        public void a(Map<String, String> taowa) {
            try {
                String shareDataStr = taowa.get("shareData");
                String taowaDataStr = taowa.get("taowaData");

                mTaowaData = JSON.parseObject(taowaDataStr, TaowaData.class);
                ShareData shareData = JSON.parseObject(shareDataStr, ShareData.class);

                if(mVideoFrame != null && mTaowaData != null) {
                    mVideoFrame.setCoverUrl(mTaowaData.transitionUrl);
                }

                if(mActivityInfo != null) {
                    mActivityInfo.shareData = shareData;
                }

            } catch (Throwable e) {
                e.toString();
            }
        }

        // Switching barrage mode updates the global BarrageConfig, tells other observers through
        // EventCenter, hides the top danmaku and share buttons and shows the more button. The
        // overlay's visibility and the root touch interception follow the flag.
        @Override
        public void a(boolean barrageOn) {
            if(barrageOn) {
                BarrageConfig.setEnabled(true);
                EventCenter.getInstance().postEvent(mContext, "com.taobao.android.interactive.shortvideo.enableBarrage", true);
            } else {
                BarrageConfig.setEnabled(false);
                EventCenter.getInstance().postEvent(mContext, "com.taobao.android.interactive.shortvideo.enableBarrage", false);
            }

            if(mComponentContainerFrame != null) {
                mComponentContainerFrame.setBarrageEnabled(barrageOn);
            }

            showOrHideTopDanmakuBtn(false);
            showOrHideTopShareBtn(false);
            showOrHideContainerFrame(barrageOn);
            showOrHideTopMoreBtn(true);
            if(mVideoFrame != null) {
                mVideoFrame.setRootTouchIntercept(barrageOn);
            }
        }

        // Never returns null: a missing detail info or empty initData gives an empty string.
        @Override
        public String a() {
            if(mDetailInfo == null || TextUtils.isEmpty(mDetailInfo.initData)) {
                return "";
            }
            return mDetailInfo.initData;
        }

        // Rebuilds the video tree from the event's JS data and numbers each child by its position,
        // so a list of three gets indexes 0, 1 and 2. The back cover is shown only when the tree
        // has no children; any exception is logged and leaves the earlier tree in place.
        @Override
        public void a(DWInteractiveObject event, DWVideoScreenType screenType) {
            if(event == null || screenType == null || !WX_TYPE_SELECTOR.equals(event.mSource)) {
                return;
            }

            String data = event.getJsData();
            try {
                mActivityInfo.videoTree = JSON.parseObject(data, VideoNodeInTreeInfo.class);
                for(int index = 0; mActivityInfo.videoTree.dataList != null && index < mActivityInfo.videoTree.dataList.size(); index++) {
                    mActivityInfo.videoTree.dataList.get(index).index = index;
                }
                if(mActivityInfo.videoTree.dataList != null && mActivityInfo.videoTree.dataList.size() > 0) {
                    if(mVideoFrame != null) {
                        mVideoFrame.setShowBackCover(false);
                    }
                } else {
                    if(mVideoFrame != null) {
                        mVideoFrame.setShowBackCover(true);
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, e.toString());
            }
        }

    };

    /**
     * Asks the goods list to shrink, then publishes the chosen child so the video named by its
     * mediaId can be opened.
     */
    private void openVideo(VideoChild child) {
        EventCenter.getInstance().sendEvent(mContext, "com.shrink.goods.list.frame");
        EventCenter.getInstance().postEvent(mContext, "com.taobao.android.interactive.shortvideo.openNewVideo", child);
    }

    /**
     * Hiding calls the same hideView as showOrHideBottomView, so hiding either side hides whatever
     * side view is showing.
     */
    public void showOrHideRightView(boolean isShow) {
        if(mComponentContainerFrame != null) {
            if(isShow) {
                mComponentContainerFrame.showRightView();
            } else {
                mComponentContainerFrame.hideView();
            }
        }
    }

    public void showOrHideBottomView(boolean isShow) {
        if(mComponentContainerFrame != null) {
            if(isShow) {
                mComponentContainerFrame.showBottomView();
            } else {
                mComponentContainerFrame.hideView();
            }
        }
    }

    public void showOrHideTopMoreBtn(boolean isShow) {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.setTopMoreVisible(isShow);
        }
    }

    public void showOrHideTopDanmakuBtn(boolean isShow) {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.setTopDanmakuVisible(isShow);
        }
    }

    public void showOrHideTopShareBtn(boolean isShow) {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.setTopShareVisible(isShow);
        }
    }

    public void showOrHideAutoScroll(boolean isShow) {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.setAutoScrollVisible(isShow);
        }
    }

    public void showOrHideContainerFrame(boolean isShow) {
        if(isShow) {
            if(mComponentContainerFrame != null) {
                mComponentContainerFrame.showContainer();
            }
        } else {
            if(mComponentContainerFrame != null) {
                mComponentContainerFrame.hideContainer();
            }
        }
    }

    /**
     * Registers this view as an event observer; pause removes the registration, so the two calls
     * should be paired.
     */
    public void resume(boolean firstCell) {
        if(mVideoFrame != null) {
            mVideoFrame.setFirstCell(firstCell);
        }
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.onResume();
        }
        EventCenter.getInstance().registerObserver(mContext, this);
    }

    public void play() {
        if(mVideoFrame != null) {
            mVideoFrame.playWithoutCover();
        }
    }

    /**
     * Only stops the player; the overlay and the observer registration are left untouched.
     */
    public void recycle() {
        if(mVideoFrame != null) {
            mVideoFrame.stopPlayer();
        }
    }

    public void pause() {
        if(mVideoFrame != null) {
            mVideoFrame.onPause();
        }
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.onPause();
        }
        EventCenter.getInstance().unregisterObserver(mContext, this);
    }

    /**
     * Unlike pause, this only pauses playback and keeps the observer registration and the overlay
     * state.
     */
    public void pauseNotDestroy() {
        if(mVideoFrame != null) {
            mVideoFrame.pauseVideo();
        }
    }

    public void playContinuously() {
        if(mVideoFrame != null) {
            mVideoFrame.startVideo();
        }
    }

    /**
     * Destroys the overlay before the player and drops the frames and the callback; afterwards
     * every null-checked method here becomes a no-op.
     */
    public void destory() {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.onDestroy();
        }
        mComponentContainerFrame = null;
        if(mVideoFrame != null) {
            mVideoFrame.onDestroy();
        }
        mIctTmpCallback = null;
        mVideoFrame = null;
    }

    /**
     * Tracks a cut only when detail data exists; useDetailTrackInfo chooses whether trackInfo
     * comes from the video's detail data or from the activity.
     */
    public void track() {
        if(mDetailInfo == null) {
            return ;
        }
        ArrayList<String> params = new ArrayList<>();
        if(mActivityInfo != null) {
            if(mActivityInfo.useDetailTrackInfo) {
                params.add("trackInfo=" + mDetailInfo.trackInfo);
            } else {
                params.add("trackInfo=" + mActivityInfo.trackInfo);
            }
        }
        TrackUtils.trackClick("cut", params, mDetailInfo, mActivityInfo);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on down lets the detector see the rest of the gesture, which single-tap
         * confirmation and double-tap detection need.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Fires only once a second tap has been ruled out, so a double tap never toggles the
         * progress bar.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            notifyOnClickEvent();
            return super.onSingleTapConfirmed(event);
        }

        /**
         * Places a 150dp like animation with its top-left corner 90dp up and left of the tap. Its
         * centre therefore sits 15dp up and left of the finger: at density 2, a tap at (300, 400)
         * gives margins (120, 220) and a 300px box centred at (270, 370).
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if(mLottieContainer == null) return false;
            float x = e.getX();
            float y = e.getY();
            String msg = "Tapped at: (" + x + "," + y + ")";

            int LOTTIE_SIZE = DensityUtils.dip2px(mContext, 150.0F);
            LikeAnimationView view = new LikeAnimationView(mContext, LOTTIE_SIZE, LOTTIE_SIZE);
            LayoutParams params = new LayoutParams(LOTTIE_SIZE, LOTTIE_SIZE);
            params.setMargins((int) x - DisplayHelper.dip2px(mContext, 90.0F), (int) y - DisplayHelper.dip2px(mContext, 90.0F), 0, 0);

            // Each double tap adds a new animation view to the container, so rapid taps can stack
            // several at once.
            mLottieContainer.addView(view.getView(), params);
            EventCenter.getInstance().sendEvent(mContext, "com.taobao.android.interactive.shortvideo.likevideo");
            view.start();
            return true;
        }
    }

    /**
     * refreshOpenNewVideo rebinds the new detail data, reuses the barrage-on path of the callback,
     * restores the player and resets the progress bar, in that order. showBarrageFrameChild
     * forwards the barrage id and current position with mode "2" for a Boolean true payload and
     * "1" for anything else.
     */
    @Override
    public void onEvent(String name, Object obj) {
        if("com.taobao.android.interactive.shortvideo.refreshOpenNewVideo".equals(name)) {
            if(obj != null && obj instanceof ShortVideoDetailInfo) {
                bindData((ShortVideoDetailInfo) obj);
                mIctTmpCallback.a(true);
                mVideoFrame.restoreVideo();
                initForOpenNewVideo();
            }
        } else if("com.taobao.android.interactive.shortvideo.playvideocontinuously".equals(name)) {
            if(mVideoFrame != null) {
                mVideoFrame.startVideo();
            }
        } else if("com.taobao.android.interactive.shortvideo.showBarrageFrameChild".equals(name)) {
            if(mVideoFrame == null) {
                return;
            }
            ShortVideoDomain.BarrageFrameEvent event = new ShortVideoDomain.BarrageFrameEvent();
            event.barrageId = mDetailInfo.barrageId;
            event.currentPosition = mVideoFrame.getCurrentPosition();

            if(obj != null && obj instanceof Boolean && (Boolean) obj) {
                event.mode = "2";
            } else {
                event.mode = "1";
            }
            EventCenter.getInstance().postEvent(mContext, "com.taobao.android.interactive.shortvideo.showBarrageFrame", event);
        }
    }

    /**
     * The player's hook reports a click, giving the same progress bar toggle as a confirmed single
     * tap.
     */
    @Override
    public void onHook() {
        notifyOnClickEvent();
    }

    private void notifyOnClickEvent() {
            if(mVideoFrame == null) {
                return;
            }
            mVideoFrame.toggleProgressBarStatus();
    }

    @Override
    public void progressBarStatusChanged(ProgressBarFrame.Status status) {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.onProgressStatusChanged(status);
        }
    }

    public void registerVideoLifecycleListener(as listener) {
        if(mVideoFrame != null) {
            mVideoFrame.setVideoListener(listener);
        }
    }

    public void unRegisterVideoLifecycleListener() {
        if(mVideoFrame != null) {
            mVideoFrame.clearLifecycleListener();
        }
    }

    public void registerListener(@NonNull au loopListener) {
        if(mVideoFrame != null) {
            mVideoFrame.addLoopListener(loopListener);
        }
    }

    public void unregisterListener(@NonNull au loopListener) {
        if(mVideoFrame != null) {
            mVideoFrame.removeLoopListener(loopListener);
        }
    }

    @Override
    public void onRotate(Map<String, Object> stringObjectMap) {
    }

    public boolean isFullScreen() {
        if(mVideoFrame != null) {
            return mVideoFrame.isFullScreen();
        }
        return false;
    }

    /**
     * With no video frame the view reports muted, not unmuted.
     */
    public boolean isMute() {
        if(mVideoFrame != null) {
            return mVideoFrame.isMuted();
        }
        return true;
    }

    public void setMute(boolean isMute) {
        if(mVideoFrame != null) {
            mVideoFrame.setMuted(isMute);
        }
    }

    /**
     * Non-replayable activities observe only the barrage frame event, so refresh and
     * continuous-play events are handled only when replay is enabled. This reads mActivityInfo, so
     * init must have run first.
     */
    @Override
    public String[] observeEvents() {
        if(mActivityInfo.replayable) {
            return new String[]{"com.taobao.android.interactive.shortvideo.refreshOpenNewVideo", "com.taobao.android.interactive.shortvideo.playvideocontinuously", "com.taobao.android.interactive.shortvideo.showBarrageFrameChild"};
        }
        return new String[]{"com.taobao.android.interactive.shortvideo.showBarrageFrameChild"};
    }

    /**
     * Position and duration are 0 while there is no video frame.
     */
    public long getTrackTime() {
        if(mVideoFrame != null) {
            return mVideoFrame.getPlayPosition();
        }
        return 0;
    }

    public long getVideoTime() {
        if(mVideoFrame != null) {
            return mVideoFrame.getTotalDuration();
        }
        return 0;
    }

    public boolean isOpLike() {
        if(mComponentContainerFrame != null) {
            return mComponentContainerFrame.isOpLike();
        }
        return false;
    }

    public boolean isOpFollow() {
        if(mComponentContainerFrame != null) {
            return mComponentContainerFrame.isOpFollow();
        }
        return false;
    }
    public void callReportBtn() {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.clickReport();
        }
    }

    public void callDanmakuBtn() {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.clickDanmaku();
        }
    }

    public void callShareBtn() {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.clickShare();
        }
    }

    /**
     * Overload used by the share callback, passing on where the share result should be sent.
     */
    public void callShareBtn(int shareResultTo) {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.clickShare(shareResultTo);
        }
    }

    public void callEnableAutoScroll(boolean isEnabled) {
        if(mComponentContainerFrame != null) {
            mComponentContainerFrame.setAutoScroll(isEnabled);
        }
    }

    public void hideRotationScreenImg() {
        if(mVideoFrame != null) {
            mVideoFrame.hideRotationScreenImg2();
        }
    }

    public void initForOpenNewVideo() {
        if(mVideoFrame != null) {
            mVideoFrame.resetProgressBar();
        }
    }

    /**
     * Despite its name, this returns nothing; it only asks the video frame to request the
     * duration.
     */
    public void getDuration() {
        if(mVideoFrame != null) {
            mVideoFrame.requestDuration();
        }
    }
}
