/*
 * A full-screen short-video frame: it inflates a layout holding the video container, a blurred
 * cover, a play button, a barrage area, a loading bar and an optional progress bar, then builds a
 * player from the bound detail and activity info, sized to fit the screen at the video's aspect
 * ratio. Player lifecycle callbacks come back into this frame, which updates the play button,
 * progress bar and barrage and then forwards each callback to an outer listener. onCreateView must
 * run before the player is built and before onBindData, and both detail and activity info must be
 * set, or buildPlayer returns without a player. onResume subscribes to event-center events and
 * starts or rebuilds the player; onPause unsubscribes and destroys it, so each resume that finds
 * no player builds a new one.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.taobao.android.interactive.shortvideo.BarrageConfig;
import com.taobao.android.interactive.shortvideo.FeatureFlags;
import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.shortvideo.weex.WeexDispatcher;
import com.taobao.android.interactive.utils.ScreenUtils;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.as;
import com.taobao.avplayer.au;
import com.taobao.avplayer.ba;
import com.taobao.avplayer.bc;
import com.taobao.avplayer.bd;
import com.taobao.avplayer.bf;
import com.taobao.avplayer.common.aa;
import com.taobao.avplayer.common.u;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.Map;

import tb.ConfigService;
import tb.DefaultConfigService;
import tb.EventCenter;
import tb.EventObserver;
import tb.ModuleInitializer;
import tb.RecommendResult;

/**
 * @description 普通的weex界面  可以作为短视频frame层的模板
 */
public class VideoViewFrame extends BaseFrame
        implements ProgressBarFrame.ProgressBarStatusListener, ProgressBarFrame.SeekListener,
        as, EventObserver {
    public static final String TAG              = "FullScreenShortVideoFrame";
    public static final String GAME_FOLLOW      = "gameFollow";
    /**
     * The taowa constants and BARRAGE_FOLLOW are added to the Weex component whitelist in
     * buildWhiteList. TAOWA_TRAN is also the business type given to the player builder when the
     * activity is taowa.
     */
    public static final String TAOWA_TRAN       = "taowa";
    public static final String TAOWA_CLUE       = "taowaClue";
    public static final String TAOWA_LOTTERY    = "taowaLottery";
    public static final String TAOWA_FOLLOW     = "taowaFollow";
    public static final String TAOWA_QUIZ       = "taowaQuiz";
    public static final String BARRAGE_FOLLOW   = "barrageFollowCard";
    /**
     * screenMode takes these two values in onVideoFullScreen and onVideoNormalScreen, and
     * isFullScreen compares it against FULL_SCREEN.
     */
    public static final String FULL_SCREEN      = "fullscreen";
    public static final String NORMAL_SCREEN    = "normalscreen";

    /**
     * Starts as NONE. onVideoStart and onVideoPlay set PLAYING and onVideoPause sets PAUSE;
     * nothing in this class sets it back to NONE, so it keeps the last player's status across
     * rebuilds.
     */
    enum PlayStatus {
        NONE,
        PLAYING,
        PAUSE
    }

    /**
     * Null until buildPlayer runs and null again after destroyPlayer, so most methods check it
     * before use. Each build replaces it with a new instance.
     */
    private DWInstance dwInstance;

    /**
     * The view the Weex dispatcher hands over for tag "timeBox". In orientation 0 it lives inside
     * mContainer; otherwise it is sent out with the "com.add.item.box" event for another frame to
     * host.
     */
    private View timeBoxView;

    private PlayStatus    playStatus          = PlayStatus.NONE;
    private ImageView     playButton;
    private TUrlImageView coverImage;
    private ProgressBarFrame progressBarFrame;
    private TUrlImageView  transitionImage;
    private BarrageComponent barrageComponent;
    private RelativeLayout barrageView;

    /**
     * Set only by setCoverUrl, and only when the URL is non-empty and the view exists.
     * restoreVideo checks it to decide whether to show transitionImage again.
     */
    private String coverUrl = null;


    private boolean keepCover;
    private ShortVideoEventListener hookListener;
    /**
     * Both callbacks are created only by the two-argument constructor. buildPlayer registers them
     * together only when wxCallback is non-null, so a frame made with the single-argument
     * constructor registers neither.
     */
    private bc   wxCallback;
    private bd   wxCallback2;
    /**
     * 0 means the duration is not yet known. The first progress callback with it at 0 stores the
     * duration and binds the barrage; onPause resets it so the next player binds again.
     */
    private int totalDuration;

    /**
     * "aspectFit", "aspectFill" and "fill" map to player aspect ratios in buildPlayer. Any other
     * value, including null, leaves the builder's default.
     */
    private String aspectRatio;

    /**
     * A single outer listener; each lifecycle callback forwards to it after this frame's own
     * handling.
     */
    private as  videoListener;
    private u muteChangeListener;

    /**
     * These flags are read when buildPlayer runs, so changing them affects the next player built.
     * setShowBackCover, setMuted and setProgressVisible also apply to the live objects.
     */
    private boolean showBackCover   = true;
    private boolean autoStart       = true;
    private boolean showCover       = true;
    private boolean detachOnOver    = false;
    private boolean scaleFit        = true;
    private boolean weexPreview     = false;
    private boolean progressVisible = true;
    private boolean barrageEnabled  = true; // 是否开启弹幕功能
    private boolean muted;


    /**
     * Uptime stamp in milliseconds set by setFirstCell; zero means no first-frame report is
     * pending.
     */
    private long renderStartTime = 0;
    private boolean firstCell = true;

    private String screenMode = "";

    private ba tBCallback;

    /**
     * One manager for the frame's lifetime, registered on every new player, so loop listeners
     * added once stay attached across rebuilds.
     */
    private LoopListenerManager loopListener = new LoopListenerManager();
    /**
     * Remote configuration under "hiv_android", read for extra whitelist entries and for hiding
     * the rotation icon.
     */
    private ConfigService configService = new DefaultConfigService();
    /**
     * Set once the video enters its last five seconds and not cleared anywhere in this class, so
     * the recommendation is shown at most once per frame instance.
     */
    private boolean endPromptShown = false;
    private FrameLayout videoContainer;

    /**
     * Created lazily by the first showLoadingView and reused afterwards.
     */
    private Animation loadingAnimation;
    private View      loadingView;

    /**
     * Set only by the two-argument constructor; with the single-argument one it stays null and
     * onBindData passes null options when loading the cover.
     */
    private PhenixOptions imageOptions;
    /**
     * Each entry is added to the player's tracking params by fillTrackParams on the next build.
     */
    private Map<String, Object> extraParams;

    static {
        // Runs once when the class is loaded; the five numeric ids are passed to ModuleInitializer
        // as they stand.
        ModuleInitializer.register(-1123473448);
        ModuleInitializer.register(688755897);
        ModuleInitializer.register(394703880);
        ModuleInitializer.register(-2046026059);
        ModuleInitializer.register(1694574012);
    }

    /**
     * Leaves tBCallback, both Weex callbacks and imageOptions null.
     */
    public VideoViewFrame(Context context) {
        super(context);
    }

    public VideoViewFrame(Context context, ba tBCallback) {
        super(context);
        this.tBCallback = tBCallback;
        // wxCallback overrides nothing. It is still needed, because buildPlayer registers both
        // callbacks only when this one is non-null.
        wxCallback = new bc() {
        };
        wxCallback2 = new bd() {
            @Override
            public void a(String instanceId) {
                // The shakebag event is sent only when the reported instance id is exactly "item".
                if ("item".equals(instanceId)) {
                    EventCenter.getInstance().sendEvent(mContext, "com.taobao.android.interactive.shortvideo.shakebag");
                }
            }
        };
        // 封面图模糊化
        imageOptions = new PhenixOptions().bitmapProcessors(
                new com.taobao.phenix.compat.effects.b(mContext, 15, 8));
    }

    /**
     * Events arrive only between onResume, which subscribes, and onPause, which unsubscribes. The
     * first two types pause or resume playback through togglePlayback; the third only hides the
     * button and leaves playback alone.
     */
    @Override
    public void onEvent(String type, Object object) {
        if("com.show.play.btn".equals(type)) {
            togglePlayback(false);
        } else if ("com.taobao.android.interactive.shortvideo.EVENT_DISMISS_PLAY_BTN".equals(type)) {
            togglePlayback(true);
        } else if ("com.just.hide.play.btn".equals(type)) {
            if (playButton != null) {
                playButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing without a player or while the player reports state 4. It calls play only from
     * PAUSE and pause only from PLAYING, so from NONE a play request starts nothing. The button
     * visibility changes either way: for example, status NONE with shouldPlay true hides the
     * button and leaves the video unstarted.
     */
    private void togglePlayback(boolean shouldPlay) {
        if (dwInstance != null) {
            if (dwInstance.getVideoState() == 4) {
                return;
            }

            if (shouldPlay) {
                if (playStatus == PlayStatus.PAUSE) {
                    dwInstance.playVideo();
                }
            } else {
                if (playStatus == PlayStatus.PLAYING) {
                    dwInstance.pauseVideo();
                }
            }

            if (playButton != null) {
                playButton.setVisibility(shouldPlay ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }


    @Override
    public String[] observeEvents() {
        return new String[]{"com.show.play.btn", "com.taobao.android.interactive.shortvideo.EVENT_DISMISS_PLAY_BTN", "com.just.hide.play.btn"};
    }

    public int getCurrentPosition() {
        if (dwInstance != null) {
            return dwInstance.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The handler is registered after super so that mWXDispatcher is set. accept takes any view
     * with a non-empty tag and type, while handle claims only tag "timeBox" with type "NORMAL" and
     * returns false for everything else.
     */
    @Override
    public void setIctWXDispatcher(WeexDispatcher dispatcher) {
        super.setIctWXDispatcher(dispatcher);
        mWXDispatcher.registerHandler(new WeexDispatcher.ViewTagHandler(new String[]{"timeBox"}) {
            @Override
            public boolean handle(View view, String tag, String type) {
                if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(type) || view == null) {
                    return false;
                }

                try {
                    if (!"timeBox".equals(tag) || !"NORMAL".equals(type)) {
                        return false;
                    }
                    timeBoxView = view;
                    // Orientation 0 adds the box to mContainer, vertically centred, which requires
                    // onCreateView to have set mContainer. Other orientations hand the view to
                    // another frame through the event and give it wrap-content params.
                    if (mOrientation == 0) {
                        FrameLayout.LayoutParams capsuleParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        capsuleParams.gravity = Gravity.CENTER_VERTICAL;
                        ((FrameLayout) mContainer).addView(timeBoxView, capsuleParams);
                    } else {
                        EventCenter.getInstance().sendEventWithData(mContext, "com.add.item.box", view);
                        FrameLayout.LayoutParams capsuleLayoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(capsuleLayoutParams);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Reached whenever the timeBox/NORMAL check passed, even if adding the view threw
                // and the exception was printed.
                return true;
            }

            @Override
            public boolean accept(View view, String tag, String type) {
                if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(type) || view == null) {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * 终端测性能指标，是否是首个视频
     */
    public void setFirstCell(boolean firstCell) {
        // The stamp is taken before onResume starts or rebuilds playback, so the first-frame time
        // reported in onVideoInfo runs from this call to the first rendered frame.
        this.firstCell = firstCell;
        this.renderStartTime = SystemClock.uptimeMillis();
        onResume();
    }

    @Override
    public void onResume() {
        // A player built by showLoading is in picture mode; it is switched to video and started
        // with the loading bar showing. State 2 rewinds to 0 and plays, and state 1 is left alone.
        // Any other case, including no player after onPause, shows the loading bar and builds a
        // fresh player through hideLoading.
        super.onResume();
        if (dwInstance != null && dwInstance.getInstanceType() == DWInstanceType.PIC) {
            showLoadingView();
            dwInstance.setInstanceType(DWInstanceType.VIDEO);
            dwInstance.start();
        } else if (dwInstance != null && dwInstance.getVideoState() == 2) {
            dwInstance.seekTo(0);
            dwInstance.playVideo();
        } else if (dwInstance != null && dwInstance.getVideoState() == 1) {
            // do nothing
        } else {
            showLoadingView();
            hideLoading();
        }

        // Paired with the unsubscribe in onPause.
        EventCenter.getInstance().subscribe(mContext, this);

        if (coverImage != null) {
            coverImage.resume();
        }
    }

    @Override
    public void onPause() {
        // The player is destroyed rather than paused, so the next onResume always takes its last
        // branch and builds a new one. totalDuration is zeroed so that player's first progress
        // callback rebinds the barrage.
        super.onPause();
        EventCenter.getInstance().unsubscribe(mContext, this);
        destroyPlayer();
        if (coverImage != null) {
            coverImage.pause();
        }
        if (barrageComponent != null) {
            barrageComponent.pause();
        }
        totalDuration = 0;
    }

    public void stopPlayer() {
        destroyPlayer();
    }

    @Override
    public void onBindData(ShortVideoDetailInfo detailInfo) {
        // Returns early when mDetailInfo is still null after the base call. Otherwise it loads the
        // blurred cover from coverImg or falls back to the common background drawable. coverImage
        // is used without a check, so onCreateView must already have run.
        super.onBindData(detailInfo);
        if (this.mDetailInfo == null) {
            return;
        }
        this.mDetailInfo = detailInfo;

        if(!TextUtils.isEmpty(this.mDetailInfo.coverImg)) {
            coverImage.getmImageLoad().setImageUrl(this.mDetailInfo.coverImg, null, true, false, imageOptions);
        } else {
             coverImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ict_fullscreen_common_background));
        }
    }

    /**
     * 隐藏进度条的旋转小人
     */
    public void hideRotationScreenImg2() {
       if(progressBarFrame != null) {
           progressBarFrame.hideRotationScreenImg();
       }

    }

    public void resetProgressBar() {
        if (progressBarFrame != null) {
            progressBarFrame.initForOpenNewVideo();
        }
    }

    /**
     * The caller checks barrageComponent for null. The old component is destroyed and removed
     * before its replacement is created on the same barrageView, then the data is rebound, which
     * also reloads the cover. The new component binds to the current dwInstance; if totalDuration
     * is still 0, the first progress callback binds it again with the real duration. Finally, the
     * enable flag is broadcast.
     */
    private void rebuildBarrage() {
        barrageComponent.onDestroy();
        deleteComponent(barrageComponent);
        barrageComponent = new BarrageComponent(mContext, barrageView);
        addComponent(barrageComponent);
        onBindData(this.mDetailInfo);
        this.updateBarrageProgress(totalDuration);
        //rebuild 里面去决定弹幕开关
        if (FeatureFlags.isBarrageOn()) {
            EventCenter.getInstance().sendEventWithData(mContext, "com.taobao.android.interactive.shortvideo.enableBarrage", true);
        } else {
            EventCenter.getInstance().sendEventWithData(mContext, "com.taobao.android.interactive.shortvideo.enableBarrage", false);
        }

    }

    /**
     * 新建界面
     */
    @Override
    public void onCreateView(ViewStub stub) {
        // A null stub does nothing, and onOrientationChanged is not applied either.
        if (stub != null) {
            stub.setLayoutResource(R.layout.ict_fullscreen_player_frame);
            mContainer = stub.inflate();
            if (mContainer != null) {
                // The progress bar exists only if progressVisible is already true here;
                // setProgressVisible(true) later cannot create it.
                if(progressVisible) {
                    progressBarFrame = new ProgressBarFrame(mContext);

                    progressBarFrame.onCreateView((ViewStub) mContainer.findViewById(R.id.progress));
                    progressBarFrame.setISeekBarChangeListener(this);
                    progressBarFrame.registerProgressBarStatusListener(this);
                }

                videoContainer = (FrameLayout) mContainer.findViewById(R.id.video_player);
                //封面图一点要有 每次都处理
                coverImage = (TUrlImageView) mContainer.findViewById(R.id.cover_image);
                // A failed cover load falls back to the same background drawable that onBindData
                // uses for an empty coverImg.
                coverImage.failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        coverImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ict_fullscreen_common_background));
                        return true;
                    }
                });

                barrageView = (RelativeLayout) mContainer.findViewById(R.id.barrage_view);
                //弹幕开关处理
                if (barrageEnabled && BarrageConfig.isAvailable()) {
                    barrageComponent = new BarrageComponent(mContext, barrageView);
                    addComponent(barrageComponent);
                }

                playButton = (ImageView) mContainer.findViewById(R.id.play_btn);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dwInstance == null) {
                            return;
                        }
                        if (playStatus == PlayStatus.PLAYING) {
                            dwInstance.pauseVideo();
                        } else if (playStatus == PlayStatus.PAUSE || playStatus == PlayStatus.NONE) {
                            dwInstance.playVideo();
                        }
                    }
                });

                loadingView = mContainer.findViewById(R.id.ict_loading);
            }
            // Applied at the end so the time box placement and the player frame size match the
            // current orientation.
            this.onOrientationChanged(mOrientation);
        }
    }

    public void onOrientationChanged(int orientation) {
        this.mOrientation = orientation;
        // The time box is moved only when it currently has a parent, so one not yet attached stays
        // where it is. Orientation 0 brings it back into mContainer; other orientations detach it
        // and send it out with the "com.add.item.box" event.
        if (mOrientation == 0) {
            if (timeBoxView != null && timeBoxView.getParent() != null) {
                ((ViewGroup) timeBoxView.getParent()).removeView(timeBoxView);
                FrameLayout.LayoutParams capsuleParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                capsuleParams.gravity = Gravity.CENTER_VERTICAL;
                ((FrameLayout) mContainer).addView(timeBoxView, capsuleParams);
            }
        } else {
            if (timeBoxView != null && timeBoxView.getParent() != null) {
                ((ViewGroup) timeBoxView.getParent()).removeView(timeBoxView);
                EventCenter.getInstance().sendEventWithData(mContext, "com.add.item.box", timeBoxView);
            }
        }
        if (progressBarFrame != null) {
            // 抛出状态
            progressBarFrame.onScreenChanged(mOrientation);
        }
        // Resizes the live player; it returns at once when no player exists.
        updateVideoFrame(orientation);
    }

    public void setHookListener(ShortVideoEventListener hookListener) {
        this.hookListener = hookListener;
    }

    public void addProgressBarListener(ProgressBarFrame.ProgressBarStatusListener progressBarListener){
        // Does nothing when there is no progress bar, either because onCreateView has not run or
        // because progressVisible was false then.
        if (progressBarFrame != null){
            progressBarFrame.registerProgressBarStatusListener(progressBarListener);
        }
    }

    public void toggleProgressBarStatus(){
        if (progressBarFrame != null) {
           progressBarFrame.changeProgressBarStatus();
        }
    }

    /**
     * Holds the furthest position reported; it only grows and is not reset in onPause, so it can
     * carry over between players.
     */
    long playPosition = 0;

    public long getPlayPosition() {
        return this.playPosition;
    }

    /**
     * Returns 0 from construction or onPause until the first progress callback of the current
     * player.
     */
    public long getTotalDuration() {
        return totalDuration;
    }

    public void pauseVideo() {
        if (dwInstance != null) {
            dwInstance.pauseVideo();
        }
    }

    public void startVideo() {
        if (dwInstance != null) {
            // State 2 resumes the paused player; any other state calls start, which begins
            // playback afresh.
            if (dwInstance.getVideoState() == 2) {
                dwInstance.playVideo();
            } else {
                dwInstance.start();
            }
        }
    }

    public void restoreVideo() {
        // The transition image is shown only if setCoverUrl stored a URL. onVideoStart hides it
        // again once the rebuilt player starts.
        if (!TextUtils.isEmpty(coverUrl) && mContainer != null) {
            if (transitionImage == null) {
                return;
            }
            transitionImage.setVisibility(View.VISIBLE);
        }

        this.showBackCover = true;

        // The player is rebuilt before the barrage so that rebuildBarrage binds the new component
        // to the new dwInstance.
        buildPlayer(false);

        if (barrageEnabled && barrageComponent != null) {
            rebuildBarrage();
        }

        if (coverImage != null) {
            coverImage.resume();
        }
    }

    /**
     * 是否保持封面
     */
    public void setKeepCover(boolean keep) {
        this.keepCover = keep;
    }

    /**
     * 设置弹幕功能是否可用
     */
    public void setBarrageEnabled(boolean enabled) {
        this.barrageEnabled = enabled;
    }

    public void setCoverUrl(String coverUrl) {
        // The view must exist. The image is loaded but kept invisible until restoreVideo shows it.
        if ((TextUtils.isEmpty(coverUrl) || mContainer == null)) {
            return;
        }
        this.coverUrl = coverUrl;
        if (transitionImage == null){
            transitionImage = (TUrlImageView) mContainer.findViewById(R.id.tiv_transition_photo);
        }
        transitionImage.setImageUrl(coverUrl);
        transitionImage.setVisibility(View.INVISIBLE);

    }

    private void updateBarrageProgress(int duration) {
        // Binds the barrage to whatever dwInstance holds now, which may be null between builds.
        if (barrageComponent != null) {
            barrageComponent.bindPlayer(dwInstance, duration);
        }
    }

    /**
     * weex组件白名单，含配置下发的组件
     */
    private ArrayList<String> buildWhiteList() {
        // Eight fixed tags, plus the ";"-separated entries from config "weexCmp". Empty pieces are
        // skipped and duplicates are kept, so "a;;b" adds a and b for ten entries. A config
        // failure is swallowed, leaving the fixed eight.
        ArrayList<String> whiteList = new ArrayList<>();
        whiteList.add("item");
        whiteList.add("timeBox");
        whiteList.add(TAOWA_TRAN);
        whiteList.add(TAOWA_CLUE);
        whiteList.add(TAOWA_LOTTERY);
        whiteList.add(TAOWA_FOLLOW);
        whiteList.add(TAOWA_QUIZ);
        whiteList.add(BARRAGE_FOLLOW);
        try {
            String weex = this.configService.getConfig("hiv_android", "weexCmp", "");
            if (!TextUtils.isEmpty(weex)) {
                String[] ss = weex.split(";");
                for (String s : ss) {
                    if (!TextUtils.isEmpty(s)) {
                        whiteList.add(s);
                    }
                }
            }
        } catch (Throwable e) {
        }

        return whiteList;
    }

    public void updateVideoFrame(int orientation) {
        if (dwInstance == null) {
            return;
        }
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // The frame fits inside the screen at the video's ratio. On a 1080x1920 screen (ratio
        // 0.5625), a 1920x1080 video has ratio 1.78, which is larger, so the height becomes
        // 1080/1.78, about 607. A 720x1440 video has ratio 0.5, which is smaller, so the width
        // becomes 1920*0.5 = 960. A zero or negative dimension keeps the full screen.
        if (mDetailInfo.height > 0 && mDetailInfo.width > 0) {
            float mApectRatio = (float) mDetailInfo.width / mDetailInfo.height;
            float screenWidth = width;
            float screenHeight = height;

            if (mApectRatio > screenWidth / screenHeight) {
                height = (int)(screenWidth / mApectRatio);
            } else {
                width = (int)(screenHeight * mApectRatio);
            }
        }
        dwInstance.setFrame(width,height);
    }

    public void hideLoading() {
        // Builds a video-mode player, which starts at once when autoStart is true.
        buildPlayer(false);
    }

    /** the cover as a picture (a PIC player); onResume turns it into the video */
    public void playWithCover() {
        showLoading();
    }

    /** the video at once, without the cover's picture first */
    public void playWithoutCover() {
        hideLoading();
    }

    /** the player's duration, taken again */
    public void requestDuration() {
        // Truncates the long duration to int; it gives 0 when no player exists.
        totalDuration = (int) getDuration();
    }
    public void showLoading() {
        // Builds a picture-mode player showing the cover; it is not started here, and onResume
        // switches it to video and starts it.
        buildPlayer(true);
    }

    /**
     * 创建player 视频 封面图
     */
    private void buildPlayer(boolean showLoding) {
        // Any previous player is destroyed first, so at most one exists. If detail or activity
        // info is missing, the method returns with dwInstance left null.
        destroyPlayer();
        if (this.mDetailInfo == null || mActivityInfo == null) {
            return;
        }
        bf.a builder = new bf.a((Activity) mContext);

        // Picture mode only for showLoading.
        if (showLoding) {
           builder.a(DWInstanceType.PIC);
        }

        builder.e(mActivityInfo.source);
        builder.f(true);

        builder.C(false);
        builder.F(false);
        builder.G(false);
        builder.m(false);
        builder.D(false);
        builder.E(false);
        builder.B(false);
        builder.H(false);
        builder.g(this.keepCover);

        builder.h(true);

        if (weexPreview && !progressVisible) {
            builder.u(true);
        }

        if (!scaleFit) {
            builder.o(true);
        }

        if (!TextUtils.isEmpty(this.mDetailInfo.mVideoUrl)) {
            builder.a(this.mDetailInfo.mVideoUrl);
        }
        if (!TextUtils.isEmpty(this.mDetailInfo.mVideoToken)) {
            builder.j(this.mDetailInfo.mVideoToken);
        }

        if (mActivityInfo.isTaowa) {
            builder.f(TAOWA_TRAN);
        } else {
            builder.f("immersivevideo");
        }

        if (detachOnOver) {
            builder.q(true);
            builder.s(true);
            builder.t(true);
        }

        builder.p(true);
        builder.r(true);

        builder.e(muted);
        builder.h(false);

        if((mActivityInfo != null && mActivityInfo.isTaowa)
                || !showCover){
            builder.c(false);
        } else {
            builder.c(true);
        }

        // Only these three strings select a ratio; anything else leaves the builder default.
        if ("aspectFit".equals(aspectRatio)) {
            builder.a(DWAspectRatio.DW_FIT_CENTER);
        } else if ("aspectFill".equals(aspectRatio)) {
            builder.a(DWAspectRatio.DW_CENTER_CROP);
        } else if ("fill".equals(aspectRatio)) {
            builder.a(DWAspectRatio.DW_FIT_X_Y);
        }

        builder.h(String.valueOf(this.mDetailInfo.contentId));
        if (this.mDetailInfo.videoId > 0) {
           builder.b(Long.toString(this.mDetailInfo.videoId));
        }
        //上传视频源
        if (!TextUtils.isEmpty(this.mDetailInfo.videoSource)) {
            builder.c(this.mDetailInfo.videoSource);
        }

        this.fillTrackParams(builder);

        // Only video-mode builds get a front cover. Each build creates a new cropped image view
        // for it; picture-mode builds get the cover through setPicModeUrl further down instead.
        if(!TextUtils.isEmpty(this.mDetailInfo.coverImg) && !showLoding) {
            builder.g(true);

            com.taobao.avplayer.interactivelifecycle.frontcover.model.a frontCoverInfo = new com.taobao.avplayer.interactivelifecycle.frontcover.model.a();
            TUrlImageView cover = new TUrlImageView(mContext);
            cover.setImageUrl(this.mDetailInfo.coverImg);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frontCoverInfo.a(cover);

            builder.a(frontCoverInfo);
        }

        //下面解决宽高比问题
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // Same fit-inside-screen computation as updateVideoFrame; see the worked example there.
        if (this.mDetailInfo.height > 0 && this.mDetailInfo.width > 0) {
            float mApectRatio = (float) this.mDetailInfo.width / this.mDetailInfo.height;
            float screenWidth = width;
            float screenHeight = height;

            if (mApectRatio > screenWidth / screenHeight) {
                height = (int)(screenWidth / mApectRatio);
            } else {
                width = (int)(screenHeight * mApectRatio);
            }
        }
        builder.c(width);
        builder.d(height);
        if (mActivityInfo.playerExtra != null) {
            builder.d(mActivityInfo.playerExtra);
        }

        builder.a(this.mDetailInfo.videoUrl);

        if (this.mDetailInfo.interactiveId != 0) {
            builder.a(this.mDetailInfo.interactiveId);
        }
        if (tBCallback != null) {
            builder.a(tBCallback);
        }

        dwInstance = builder.c();

        // Applies the stored back-cover flag, so one set by setShowBackCover carries over to every
        // rebuilt player.
        dwInstance.showWXBackCoverOrNot(showBackCover);

        if (muteChangeListener != null) {
            dwInstance.setIDWMutedChangeListener(muteChangeListener);
        }
        // Both Weex callbacks are attached together, and only when the two-argument constructor
        // created them.
        if (wxCallback != null) {
            dwInstance.addWXCmpUtilsCallback(wxCallback);
            dwInstance.addWXCmpUtilsCallback2(wxCallback2);
        }

        dwInstance.setTaowaIsShare(mActivityInfo.taowaIsShare);
        // Forwards each ACTION_UP to hookListener and consumes every touch. setRootTouchIntercept
        // and onVideoComplete replace this hook, after which hookListener gets nothing until the
        // next build.
        dwInstance.setHookRootViewTouchListener(new aa() {
            @Override
            public boolean onTouch(MotionEvent event) {
                if (hookListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    hookListener.onHook();
                }
                return true;
            }
        });
        // The player's own close view, controller and top event view are hidden; this frame draws
        // its own play button and progress bar.
        dwInstance.hideCloseView();
        dwInstance.hideController();
        dwInstance.hideTopEventView();

        dwInstance.setVideoLifecycleListener(this);

        // The whitelist is rebuilt and the config re-read on every build.
        dwInstance.addWhiteWeexCmpList(buildWhiteList());
        dwInstance.addWeexAddViewCallback(mWXDispatcher);

        dwInstance.setIVideoLoopCompleteListener(loopListener);

        // The old player's view is removed before the new one is added, so the container holds
        // only the current player.
        if (videoContainer != null) {
            videoContainer.removeAllViews();
            videoContainer.addView(dwInstance.getView());
        }

        // Start comes after every listener and the view are attached, so the first lifecycle
        // callbacks reach this frame. Picture-mode builds are never started here.
        if (autoStart && !showLoding) {
            dwInstance.start();
        }

        if(!TextUtils.isEmpty(this.mDetailInfo.coverImg) && showLoding) {
            dwInstance.setPicModeScaleType(ImageView.ScaleType.CENTER_CROP);
            dwInstance.setPicModeUrl(this.mDetailInfo.coverImg);
        }

        // One video-show tracking event per build.
        TrackUtils.TrackParams params = new TrackUtils.TrackParams(this.mDetailInfo);
        params.put("source", mActivityInfo.source);
        params.put("videoid", this.mDetailInfo.videoId + "");
        params.put("cid", this.mDetailInfo.contentId + "");
        params.put("mid", this.mDetailInfo.mediaId + "");
        params.put("video_num", this.mDetailInfo.index + "");
        params.put("trackInfo", this.mDetailInfo.trackInfo);

        TrackUtils.trackVideoShow(params);
    }

    /**
     * 填充播放器的埋点及分佣参数
     */
    private void fillTrackParams(DWInstance.a builder) {
        // Commission fields are added only when attatch exists and enables commission. The
        // producer's user id goes both into params and to the builder. extraParams entries come
        // last, each value turned to text with String.valueOf, so a null value becomes "null".
        if (builder == null) {
            return;
        }

        TrackUtils.TrackParams params = new TrackUtils.TrackParams(this.mDetailInfo);
        if (this.mDetailInfo.attatch != null && this.mDetailInfo.attatch.enableCommission) {
            params.put("taoke_bizType", this.mDetailInfo.attatch.bizType);
            params.put("taoke_sourceId", this.mDetailInfo.attatch.sourceId);
            params.put("taoke_sourceType", String.valueOf(this.mDetailInfo.attatch.sourceType));
            params.put("taoke_contentId", String.valueOf(this.mDetailInfo.contentId));
        }

        if (mActivityInfo != null) {
            params.put("type", mActivityInfo.type);
            params.put("page", mActivityInfo.source);
            params.put("trackInfo", this.mDetailInfo.trackInfo);
            params.put("playId", mActivityInfo.playId);
        }
        if (this.mDetailInfo.videoProducer != null) {
            params.put("taoke_accountId", String.valueOf(this.mDetailInfo.videoProducer.userId));
            builder.b(this.mDetailInfo.videoProducer.userId);
        }
        params.put("id", String.valueOf(this.mDetailInfo.id));
        params.put("product_type", "videointeract");

        if (this.extraParams != null && this.extraParams.size() > 0) {
            for (Map.Entry<String, Object> entry : this.extraParams.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        builder.a(params);
    }

    private void destroyPlayer() {
        // Orientation handling and the lifecycle type are cleared before destroy. The field is
        // nulled in every case, so a second call does nothing.
        if (dwInstance != null) {
            dwInstance.orientationDisable();
            dwInstance.setDWLifecycleType(null);
            dwInstance.destroy();
        }
        dwInstance = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyPlayer();
    }

    @Override
    public void onVideoStart() {
        // playButton is used without a check here and in the other status callbacks, so the player
        // must only be built after onCreateView. This callback also hides the transition image
        // that restoreVideo showed.
        playStatus = PlayStatus.PLAYING;
        playButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ict_fullscreen_pause));

        if (transitionImage != null) {
            transitionImage.setVisibility(View.INVISIBLE);
        }

        if (progressBarFrame != null) {
            progressBarFrame.onPlayStatusChanged(playStatus);
        }
        if (videoListener != null) {
            videoListener.onVideoStart();
        }
    }

    @Override
    public void onVideoPause(boolean userAction) {
        // The icon switches to play and the progress bar is told before the outer listener hears
        // of the pause.
        playStatus = PlayStatus.PAUSE;
        playButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ict_fullscreen_play));

        if (progressBarFrame != null) {
            progressBarFrame.onPlayStatusChanged(playStatus);
        }

        if (videoListener != null) {
            videoListener.onVideoPause(userAction);
        }
    }

    @Override
    public void onVideoPlay() {
        // Same as onVideoStart, except the transition image is left as it is.
        playStatus = PlayStatus.PLAYING;
        playButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ict_fullscreen_pause));

        if (progressBarFrame != null) {
            progressBarFrame.onPlayStatusChanged(playStatus);
        }

        if (videoListener != null) {
            videoListener.onVideoPlay();
        }
    }

    @Override
    public void onVideoSeekTo(int position) {
        // The barrage seeks before the outer listener is told.
        if (barrageComponent != null) {
            barrageComponent.seekTo(position);
        }

        if (videoListener != null) {
            videoListener.onVideoSeekTo(position);
        }
    }

    @Override
    public void onVideoPrepared(Object arg1) {
        if (videoListener != null) {
            videoListener.onVideoPrepared(arg1);
        }
    }

    @Override
    public void onVideoError(Object arg1, int arg2, int arg3) {

        // The loading bar and the play button are both hidden, so after an error no play button is
        // shown until another event shows it.
        hideLoadingView();

        if (this.playButton != null) {
            this.playButton.setVisibility(View.INVISIBLE);
        }
        if (videoListener != null) {
            videoListener.onVideoError(arg1, arg2, arg3);
        }
    }

    @Override
    public void onVideoInfo(Object arg1, int extra, int postion) {
        final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

        // The first-frame timing is reported only while renderStartTime is non-zero, and is then
        // zeroed, so there is one report per setFirstCell call. The loading view is hidden here
        // whenever rendering starts; elsewhere in this class only onVideoError hides it.
        if (extra == MEDIA_INFO_VIDEO_RENDERING_START) {
            this.hideLoadingView();
        }
        if (extra == MEDIA_INFO_VIDEO_RENDERING_START && this.renderStartTime != 0) {

            // For example, with setFirstCell at uptime 10000 and the first frame at 10450, the
            // report carries 450. is_first_cell carries the boolean as "true" or "false".
            ArrayList<String> trackFields = new ArrayList<>();
            trackFields.add("version=1");
            long renderInterval = SystemClock.uptimeMillis() - renderStartTime;
            trackFields.add("video_rendered_duration_user=" + renderInterval);
            trackFields.add("is_prepared=0");
            trackFields.add("is_first_cell=" + firstCell);
            TrackUtils.trackClick("FirstVideoFrameRendered", trackFields, mDetailInfo, mActivityInfo);
            this.renderStartTime = 0;
        }

        if (videoListener != null) {
            videoListener.onVideoInfo(arg1, extra, postion);
        }
    }

    @Override
    public void onVideoComplete() {
        // The outer listener is told first. For taowa activities with children, the first child
        // that isActivityInfo.isChildPlayed reports as unplayed at its level and index is chosen,
        // falling back to the first child: with three children where the first two are played, the
        // third is picked. The goods list is shrunk and the chosen child is opened. Otherwise the
        // root touch hook is replaced by one that lets touches through.
        if (videoListener != null) {
            videoListener.onVideoComplete();
        }

        if (mActivityInfo != null && mActivityInfo.isTaowa && mActivityInfo.taowaData != null && mActivityInfo.taowaData.dataList != null && mActivityInfo.taowaData.dataList.size() > 0) {
            ShortVideoView.VideoChild needShow = null;
            ShortVideoView.VideoChild videoChild;
            for (int i = 0; i < mActivityInfo.taowaData.dataList.size(); i++) {
                videoChild = mActivityInfo.taowaData.dataList.get(i);
                if (videoChild == null) {
                    return;
                }
                if (!mActivityInfo.isChildPlayed(videoChild.level, i)) {
                    needShow = videoChild;
                    break;
                }
            }
            if (needShow == null) {
                needShow = mActivityInfo.taowaData.dataList.get(0);
            }
            if (!TextUtils.isEmpty(needShow.title)) {
                Toast.makeText(mContext, "随机选择" + needShow.title, Toast.LENGTH_LONG).show();
            }
            EventCenter.getInstance().sendEvent(mContext, "com.shrink.goods.list.frame");
            EventCenter.getInstance().sendEventWithData(mContext, "com.taobao.android.interactive.shortvideo.openNewVideo",needShow);
        } else {
            setRootTouchIntercept(false);
        }

    }

    @Override
    public void onVideoClose() {
        if (videoListener != null) {
            videoListener.onVideoClose();
        }
    }

    @Override
    public void onVideoFullScreen() {
        // The frame asks for full screen and hides the barrage frame through events before
        // recording the mode.
        String log = "onVideoFullScreen-----" + this;
        EventCenter.getInstance().sendEvent(mContext, "com.taobao.android.interactive.shortvideo.toFullScreen");
        EventCenter.getInstance().sendEventWithData(mContext, "com.taobao.android.interactive.shortvideo.hideBarrageFrame", null);
        screenMode = FULL_SCREEN;
    }

    @Override
    public void onVideoNormalScreen() {
        String log = "onVideoNormalScreen-----" + this;
        screenMode = NORMAL_SCREEN;
    }

    @Override
    public void onVideoProgressChanged(int firstPos, int secondPos, int duration) {
        // Only the first callback after a build or onPause sets the duration and binds the barrage
        // to it.
        if (totalDuration == 0) {
            totalDuration = duration;
            this.updateBarrageProgress(totalDuration);
        }

        if (firstPos > playPosition) {
            playPosition = firstPos;
        }

        if (progressBarFrame != null) {
            progressBarFrame.onVideoProgressChanged(firstPos, secondPos, duration);
        }
        if (barrageComponent != null) {
            barrageComponent.updateProgress(firstPos);
        }

        // Fires once per frame instance. With a duration of 15000, position 10001 leaves 4999 ms,
        // which is under 5000, so the recommendation is built and shown then.
        if (duration - firstPos < 5000 && !endPromptShown) {
            // 视频进入倒数5秒
            endPromptShown = true;
            if (mActivityInfo.recommendProvider != null) {
                RecommendResult.RecommendResultBuilder builder = new RecommendResult.RecommendResultBuilder();
                builder.needShow = true;
                RecommendResult res = mActivityInfo.recommendProvider.build(mContext, builder);
                if (res != null) {
                    res.show();
                }
            }
        }

        if (videoListener != null) {
            videoListener.onVideoProgressChanged(firstPos, secondPos, duration);
        }
    }

    @Override
    public void seekTo(int position) {
        if (dwInstance != null) {
            dwInstance.seekTo(position);
        }
    }

    @Override
    public void progressBarStatusChanged(ProgressBarFrame.Status status) {
        // NORMAL shows the button. Every other status uses GONE rather than INVISIBLE, so the
        // button also gives up its layout space.
        if (status == ProgressBarFrame.Status.NORMAL) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }


    /**
     * 将旋转事件转发给weex组件
     */
    @Override
    public void onRotate(Map<String, Object> params){
        // Rotation params reach the Weex components as the global "orientation" event; they are
        // dropped when no player exists.
        if (dwInstance != null) {
            dwInstance.fireGlobalEventToWXCmp("orientation", params);
        }
    }

    public void setVideoListener(as listener) {
        // A single slot; a new listener replaces the previous one.
        this.videoListener = listener;
    }

    public void setMuteChangeListener(u muteChangeListener) {
        this.muteChangeListener = muteChangeListener;
    }


    public void clearVideoListener() {
        this.videoListener = null;
    }

    public void clearLifecycleListener() {
        // Only clears the video listener; the loop listeners and the mute listener stay.
        clearVideoListener();
    }

    /*----------------------- 视频循环播放监听 -----------------------*/

    public void addLoopListener(@NonNull au listener) {
        // The listener is added to the manager that every new player is given, so it applies to
        // the current player and to every later one.
        loopListener.add(listener);
    }

    public void removeLoopListener(@NonNull au listener) {
        loopListener.remove(listener);
    }

    /*----------------------- 视频方法信息性的参数 -----------------------*/

    public boolean isFullScreen() {
        // screenMode starts empty, so this is false until the first full-screen callback, and
        // false again after onVideoNormalScreen.
        return FULL_SCREEN.equals(screenMode);
    }

    public boolean isMuted() {
        // Reads the live player rather than the stored muted flag; it gives false when no player
        // exists.
        if (dwInstance != null) {
            return dwInstance.isMute();
        }
        return false;
    }

    public void setMuted(boolean muted) {
        // Stored for later builds and applied to the current player if there is one.
        this.muted = muted;
        if (dwInstance != null) {
            dwInstance.mute(muted);
        }
    }

    @Override
    public void setActivityInfo(ActivityInfo mActivityInfo) {
        super.setActivityInfo(mActivityInfo);
        // For taowa activities with a progress bar, the rotation icon is hidden and the config is
        // not read.
        if(this.mActivityInfo != null && this.mActivityInfo.isTaowa && this.progressBarFrame != null){
            this.progressBarFrame.hideRotationScreenImg();
            return;
        }
        // Each ";"-separated entry is "source/type/flag". The first entry whose source and type
        // equal the activity's and whose flag is "true" hides the icon. For example,
        // "detail/video/true;feed/live/false" hides it for source detail and type video. Entries
        // with fewer than three parts are skipped, and parse failures are swallowed, leaving the
        // icon as it is.
        String mobile = this.configService.getConfig("hiv_android", "hideRotationScreenImg", "");

        try {
            if(TextUtils.isEmpty(mobile)){
                return;
            }
            String[] ss = mobile.split(";");
            for (String s : ss) {
                if(TextUtils.isEmpty(s)){
                    continue;
                }
                String[] ss2 = s.split("/");
                if(ss2.length < 3){
                    continue;
                }
                if(ss2[0] != null && ss2[1] != null && !TextUtils.isEmpty(ss2[2]) &&
                        !TextUtils.isEmpty(this.mActivityInfo.source) && ss2[0].equals(this.mActivityInfo.source) && ss2[1].equals(this.mActivityInfo.type) && "true".equals(ss2[2])) {
                    if(this.progressBarFrame != null) {
                        this.progressBarFrame.hideRotationScreenImg();
                    }
                    break;
                }
            }
        } catch (Throwable e){

        }
    }


    /**
     * Either branch replaces the hook set in buildPlayer, so hookListener stops getting ACTION_UP
     * until the next build. true consumes every root touch; false passes every touch through.
     */
    public void setRootTouchIntercept(boolean yes) {
        if (dwInstance == null) {
            return;
        }
        if (yes) {
            dwInstance.setHookRootViewTouchListener(new aa() {
                @Override
                public boolean onTouch(MotionEvent event) {
                    return true;
                }
            });
        } else {
            dwInstance.setHookRootViewTouchListener(new aa() {
                @Override
                public boolean onTouch(MotionEvent event) {
                    return false;
                }
            });
        }
    }

    public void setShowBackCover(boolean showBackCover) {
        // Stored for later builds and applied to the current player.
        this.showBackCover = showBackCover;
        if (dwInstance != null) {
            dwInstance.showWXBackCoverOrNot(showBackCover);
        }
    }

    public long getDuration() {
        if (dwInstance != null) {
            return dwInstance.getDuration();
        }
        return 0;
    }

    public void setProgressVisible(boolean progressVisible) {
        // Before onCreateView this decides whether a progress bar is created at all. Afterwards it
        // only shows or hides an existing one.
        this.progressVisible = progressVisible;
        if (progressBarFrame == null) {
            return;
        }
        if (progressVisible) {
            progressBarFrame.show();
        } else {
            progressBarFrame.hide();
        }
    }

    public void setExtraParams(Map<String, Object> params) {
        this.extraParams = params;
    }

    /**
     * Like the setters after it, this is read only in buildPlayer, so it affects the next player
     * built and not the current one.
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public void setDetachOnOver(boolean detachOnOver) {
        this.detachOnOver = detachOnOver;
    }

    public void setWeexPreview(boolean weexPreview) {
        this.weexPreview = weexPreview;
    }

    public void setScaleFit(boolean scaleFit) {
        this.scaleFit = scaleFit;
    }

    private void hideLoadingView() {
        // Assumes onCreateView has set loadingView. A bar already GONE is left untouched.
        if (loadingView.getVisibility() == View.GONE) {
            return;
        }
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        // The progress bar is reset each time loading starts. The bar slides from its place by one
        // full parent width over 660 ms and reverses forever, so one sweep out and back takes 1320
        // ms.
        if(progressBarFrame != null) {
            progressBarFrame.reset();
        }
        if (loadingAnimation == null) {
            loadingAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            loadingAnimation.setDuration(660);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setRepeatMode(Animation.REVERSE);
            loadingAnimation.setFillAfter(true);
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }
}
