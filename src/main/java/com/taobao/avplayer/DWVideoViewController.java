/*
 * Wraps a single TextureVideoView, built from the DWContext, and moves it between a normal inline
 * layout, a portrait full screen and a landscape full screen. Playback calls are forwarded to that
 * view, and its start and play callbacks drive a stepped volume fade-in. Screen changes take one
 * of two paths. When the context asks for activity-orientation toggling, the controller requests a
 * new activity orientation and re-parents the container after a 20 ms delay. Otherwise it animates
 * the container's translation, rotation and size with AnimatorSets, and an orientation sensor
 * listener can trigger those changes on its own. Every transition sets mAnimationRunning and runs
 * its finishing step through mHandler; that step records the new screen type, notifies the video
 * view and registers or unregisters the back-key listener. toggleScreen and the sensor callback
 * ignore requests until the flag is cleared and no set is running.
 */
package com.taobao.avplayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.avplayer.common.DWScreenOrientationListenerImp;
import com.taobao.avplayer.common.IDWBackKeyEvent;
import com.taobao.avplayer.player.BaseVideoView;
import com.taobao.avplayer.player.TextureVideoView;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.taobaoavsdk.util.DWLogUtils;
import com.taobao.taobaoavsdk.util.TBAVNetworkUtils;

import java.net.URI;

class DWVideoViewController implements IDWVideo, IDWVideoLifecycleListener2,IDWBackKeyEvent {

    /**
     * Set once FLAG_FULLSCREEN has been applied during a grow animation on API 18, so the update
     * listener applies it only once; toFullScreen resets it for each non-activity transition.
     */
    private boolean statusBarHide;

    /**
     * When true, volumeFadeIn does nothing, and retryVideo forces volume 0 again after restarting.
     */
    private boolean mMute;

    private DWContext mDWContext;

    /**
     * Target volume for the fade. It stays 0 until mute(false) sets it to
     * BaseVideoView.VOLUME_MULTIPLIER, so no fade runs before the first unmute.
     */
    private float mVolume;

    /**
     * Created in the constructor, so it is bound to the looper of the constructing thread; every
     * fade step, animation start and transition end runs on that thread.
     */
    private Handler mHandler;

    /**
     * Built lazily by volumeFadeIn and reused afterwards; mute and destroy remove it from the
     * handler queue.
     */
    private Runnable mVolumeRun;

    //记录播放器的位置
    private int[] mNormallocation = new int[2];

    /**
     * The one player view behind every forwarding method; it is created in the constructor and
     * never replaced.
     */
    private BaseVideoView mVideoView;

    /**
     * Container translation saved when entering portrait full screen; the return-to-normal paths
     * put it back once the container is re-attached.
     */
    private float translationX;
    private float translationY;

    /**
     * Target layout size for the current transition, recomputed by each transition before its
     * animator reads it. In landscape the container is rotated 90 degrees, so these are unrotated
     * width and height.
     */
    private int mFullHeight;
    private int mFullWidth;

    /**
     * containerView is the video view's parent and rootView is that parent's parent. Both are
     * captured on the first transition, only while both are still null, and reused from then on.
     */
    private ViewGroup containerView;
    private ViewGroup rootView;
    /**
     * Window decor view that hosts the container while it is full screen; destroy detaches the
     * container from it.
     */
    private FrameLayout mDecorView;
    /**
     * Set once the short-edges display cutout mode has been applied on API 28 or later, so it is
     * not reapplied on every animation frame.
     */
    private boolean displayCutout;

    /**
     * mNormaltoFullSet holds the animation for every transition into or between full-screen modes,
     * and mFulltoNormalSet holds the animation back to normal; toggleCompleted and destroy check
     * whether either is running.
     */
    private AnimatorSet mFulltoNormalSet;
    private AnimatorSet mNormaltoFullSet;
    /**
     * True from the start of a transition until its posted end step runs. It covers the delayed
     * activity-orientation paths, which use no AnimatorSet, and it is also read by the sensor
     * thread callback, which is why it is volatile.
     */
    private volatile boolean mAnimationRunning;
    /**
     * Base duration in ms for normal/full transitions; rotations between full-screen modes use
     * twice this, 400 ms.
     */
    private final int TOGGLESCREEN_ANIMATION = 200;

    //是否为首次切换
    private boolean mFirstAnimation = true;

    /**
     * Invoked by startVideo with no null check, so it must be set before startVideo is called.
     */
    private OnStartListener mOnStartListener;

    /**
     * Arms a single fade: volumeFadeIn clears it when a fade begins, and mute(true) re-arms it.
     */
    private boolean mVolumeFadeIn = true;
    /**
     * Number of fade steps done, from 0 to 4; each step adds 20% of mVolume.
     */
    private int mFadeInCount = 0;
    private RetryListener mRetryListener;
    /**
     * Set when a full-screen change was requested while the device is held the other way, so
     * portrait readings from the sensor don't undo it; the sensor callback clears it once the
     * device reaches landscape.
     */
    boolean mFullScreenOutside;
    /**
     * Counterpart of mFullScreenOutside for a requested return to normal while the device is not
     * upright; the callback clears it on a portrait reading.
     */
    boolean mNormalScreenOutside;
    /**
     * Flags returned by hideNavigationBar when going full, handed back to setNavigationBar when
     * returning to normal.
     */
    private int mLastUiOptions;
    /**
     * Finer screen state than DWVideoScreenType; it separates the two landscape sides and tells
     * the sensor callback which rotation to apply next.
     */
    private DWVideoScreenType2 mDwVideoScreenType2 = DWVideoScreenType2.NORMAL;
    /**
     * Records that portrait full screen was reached since the last return to normal, so tilting
     * back upright from landscape goes to portrait full instead of normal.
     */
    private DWVideoScreenType2 mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.NORMAL;
    //如果一开始是全屏模式，记录常规屏播放视频区域的高度偏移，切换小屏后使用
    private int mInitNormalVideoViewLocHeight;

    /**
     * Created only when the context does not toggle the activity orientation; if construction
     * throws, automatic rotation is simply absent.
     */
    private DWScreenOrientationListenerImp mDWScreenOrientationListener;
    /**
     * Last orientation reported by the sensor, updated even while a transition runs; it stays null
     * until the first callback, and toggleScreen then treats that as not upright.
     */
    DWScreenOrientationListenerImp.Orientation mOrientation;
    /**
     * Marks the next change as user initiated. In normal mode it sets mFullScreenOutside, in
     * either full type it sets mNormalScreenOutside, so the sensor does not immediately reverse
     * the change.
     */
    public void setScreenButtonClicked() {
        if (mDWContext.screenType() == DWVideoScreenType.NORMAL) {
            mFullScreenOutside = true;
        } else {
            mNormalScreenOutside = true;
        }
    }

    /**
     * Raises the volume in five levels. mute(false) first sets 20% of mVolume; then, every 500 ms,
     * each step increments mFadeInCount and sets mVolume * (0.2 + count * 0.2). Counts 1 to 4 give
     * 40%, 60%, 80% and 100%, reached about 2 s after the fade starts.
     */
    private void volumeFadeIn() {
        //已经设置静音，就不支持淡入淡出
        if (mMute) {
            return;
        }
        // Runs only when a target volume exists and a fade is armed, so repeated start or play
        // callbacks do not restart a fade that has already run.
        if (mVolume != 0 && mVolumeFadeIn) {
            mVolumeFadeIn = false;
            mFadeInCount = 0;
            if (mVolumeRun == null) {
                mVolumeRun = new Runnable() {
                    @Override
                    public void run() {
                        mFadeInCount++;
                        mVideoView.setVolume(mVolume * (0.2f + mFadeInCount * 0.2f));
                        // Re-posts itself until the fourth step; at count 4 the volume equals
                        // mVolume and the chain stops.
                        if (mFadeInCount < 4) {
                            mHandler.postDelayed(mVolumeRun, 500);
                        }
                    }
                };
            }
            mHandler.postDelayed(mVolumeRun, 500);
        }
    }
    /**
     * With no ad and a non-empty video token, the player is built with the token; otherwise the
     * plain constructor is used. The controller registers itself as a lifecycle listener, which is
     * how onVideoStart and onVideoPlay reach volumeFadeIn.
     */
    DWVideoViewController(DWContext dwInstance, boolean loop) {
        mDWContext = dwInstance;
        if (!mDWContext.needAD() && !TextUtils.isEmpty(mDWContext.getVideoToken())) {
            mVideoView = new TextureVideoView(mDWContext,true,mDWContext.getVideoToken());
        } else {
            mVideoView = new TextureVideoView(mDWContext,true);
        }
        mVideoView.setLooping(loop);
        mHandler = new Handler();
        mVideoView.registerIVideoLifecycleListener(this);

        // The sensor listener is wired only for the animated path; activity-toggle mode gets
        // orientation changes from the host instead.
        if (!mDWContext.isActivityToggleForLandscape()) {
            try{
                mDWScreenOrientationListener = new DWScreenOrientationListenerImp(mDWContext.getActivity());
                mDWScreenOrientationListener.setOrientationEventListener(new DWScreenOrientationListenerImp.OrientationCustomListener() {
                    @Override
                    public void onOrientationChanged(DWScreenOrientationListenerImp.Orientation orientation){
                        // Stored before the guard, so toggleScreen always sees the latest reading
                        // even if this one is dropped.
                        mOrientation = orientation;
                        // Readings that arrive during a transition are discarded rather than
                        // queued; the next reading after completion re-evaluates the state.
                        if(!toggleCompleted()){
                            return;
                        }
                        // Once the device matches a user-chosen mode, the matching outside flag is
                        // cleared and the sensor takes over again.
                        if(orientation ==  DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90 ||
                                orientation ==  DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270){
                            if(mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN && mFullScreenOutside) {
                                mFullScreenOutside = false;
                            }
                        } else if(orientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT)
                        {
                            if ((mDWContext.screenType() == DWVideoScreenType.NORMAL) && mNormalScreenOutside)
                            {
                                mNormalScreenOutside = false;
                            }
                        }
                        // Upright device while in landscape full and not user-pinned. The player
                        // goes back to portrait full if that mode was visited since the last
                        // normal state, otherwise toggleScreen returns it to normal. Both outside
                        // flags are then reset.
                        if(orientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT  && mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN && !mFullScreenOutside){
                            if(mLastPortraitFullVideoScreenType2 == DWVideoScreenType2.PORTRAIT_FULL_SCREEN){
                                landscapeFullToPortraitFull(mDwVideoScreenType2 == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90 ? FullOritation.LANDSCAPE_FULL90_TO_PORTRAIT_FULL : FullOritation.LANDSCAPE_FULL270_TO_PORTRAIT_FULL);
                            }else{
                                toggleScreen();
                            }
                            mFullScreenOutside = false;
                            mNormalScreenOutside = false;
                        }
                        else if (orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90 && mDWContext.screenType() == DWVideoScreenType.NORMAL && !mNormalScreenOutside){
                            toFullScreen(false,false);
                            if(mDWContext.isActivityToggleForLandscape()){
                                mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow());
                            }
                            else{
                                mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow());
                            }

                        }else if(orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270 && mDWContext.screenType() == DWVideoScreenType.NORMAL &&  !mNormalScreenOutside){
                            toFullScreen(false,true);
                            if(mDWContext.isActivityToggleForLandscape()){
                                mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow());
                            }
                            else{
                                mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow());
                            }
                        }
                        else if(orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270
                                && mDwVideoScreenType2 == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90){
                            landscapeFulltoFullScreen(FullOritation.LANDSCAPE_FULL90_TO_LANDSCAPE_FULL270);
                        }else if(orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90
                                && mDwVideoScreenType2 == DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270){
                            landscapeFulltoFullScreen(FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90);
                        } else if(orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_90
                                && mDwVideoScreenType2 == DWVideoScreenType2.PORTRAIT_FULL_SCREEN){
                            portraitFullToLandscapeFull(FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90);
                            if(mFullScreenOutside)
                            {
                                mFullScreenOutside = false;
                            }
                        }else if(orientation == DWScreenOrientationListenerImp.Orientation.LANDSCAPE_270
                                && mDwVideoScreenType2 == DWVideoScreenType2.PORTRAIT_FULL_SCREEN){
                            portraitFullToLandscapeFull(FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL270);
                            if(mFullScreenOutside)
                            {
                                mFullScreenOutside = false;
                            }
                        }
                    }

                });
            }catch (Exception e){

            }

        }
    }

    //===========================IDWVideoLifecycleListener begin=================================
    @Override
    public void onVideoStart() {
        // Start and play both try the fade; after the first fade only mute(true) re-arms it, so
        // later callbacks do nothing.
        volumeFadeIn();
    }

    @Override
    public void onVideoPrepared(Object player) {

    }

    @Override
    public void onVideoError(Object player, int what, int extra) {

    }

    @Override
    public void onVideoInfo(Object player, long what, long extra, long total, Object src) {

    }

    @Override
    public void onVideoSeekTo(int position) {

    }

    @Override
    public void onVideoPause(boolean isClick) {

    }

    @Override
    public void onVideoPlay() {
        volumeFadeIn();
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int bufferPercent, int total) {

    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType screenType) {

    }
    //===========================IDWVideoLifecycleListener end=================================

    //===========================IDWVideo begin=================================
    boolean toggleCompleted() {
        return !(mNormaltoFullSet != null && mNormaltoFullSet.isRunning()) && !(mFulltoNormalSet != null && mFulltoNormalSet.isRunning()) && !mAnimationRunning;
    }

    /**
     * Forwards the error to the player view and does nothing when there is none.
     */
    public void videoPlayError(){
        if (mVideoView != null) {
            mVideoView.videoPlayError();
        }
    }

    void setOnStartListener(OnStartListener onStartListener) {
        this.mOnStartListener = onStartListener;
    }

    View getView() {
        return mVideoView.getView();
    }

    BaseVideoView getBaseVideoView() {
        return mVideoView;
    }

    /**
     * Without a token, states 1 and 2 both block a second start; with a token only state 1 does.
     * Otherwise the start is delegated to mOnStartListener.
     */
    @Override
    public void startVideo() {
        //播放器已处于状态1或2时不重复启动
        if ((mVideoView.getVideoState() == 1
                || mVideoView.getVideoState() == 2)
                && TextUtils.isEmpty(mDWContext.getVideoToken())) {
            return;
        }
        if (!TextUtils.isEmpty(mDWContext.getVideoToken())
                && mVideoView.getVideoState() == 1) {
            return;
        }

        mOnStartListener.start();
    }

    /**
     * States 5 and 8, or any token, resume through startVideo directly. State 4, live or before
     * recycling, instead restarts from position 0 and then calls playVideo.
     */
    void startVideoInner() {
        if (mVideoView.getVideoState() == 5
                || mVideoView.getVideoState() == 8
                || !TextUtils.isEmpty(mDWContext.getVideoToken())) {
            mVideoView.startVideo();
        } else if (mVideoView.getVideoState() == 4 ||
                (mVideoView.isRecycled() && mVideoView.getStatebfRelease() == 4)) {
            //从头重新播放，已回收的播放器重置上次播放位置
            if (mVideoView.isRecycled()) {
                // A recycled player cannot seek, so its remembered resume position is zeroed
                // instead.
                mVideoView.setLastPosition(0);
            } else {
                mVideoView.seekTo(0);
            }
            playVideo();
        } else {
            mVideoView.startVideo();
        }
    }

    /**
     * All three cache queries return false when there is no player view.
     */
    public boolean isUseCache() {
        return mVideoView != null?mVideoView.isUseCache():false;
    }

    public boolean isHitCache(){
        return mVideoView!=null?mVideoView.isHitCache():false;
    }

    public boolean isCompleteHitCache(){
        return mVideoView!=null?mVideoView.isCompleteHitCache():false;
    }

    /**
     * An empty source is logged and ignored, leaving any earlier path in place. Local videos are
     * passed on unchanged; remote ones may first get a scheme and extra query parameters.
     */
    void setVideoSource(String videoSource, boolean beautifySource) {
        if(TextUtils.isEmpty(videoSource)){
            if(mDWContext!=null){
                DWLogUtils.e(mDWContext.mTlogAdapter,"setVideoSource## sorry  VideoSource is Empty  ");
            }
            return;
        }
        if (mDWContext.mPlayContext.mLocalVideo) {
            mVideoView.setVideoPath(videoSource);
        } else {
            //补全协议头
            if (videoSource.startsWith("//")) {
               if (mDWContext.mConfigAdapter != null && !mDWContext.mConfigAdapter.useHttpsSchemeForVideoUrl()) {
                  videoSource = "http:"+videoSource;
               } else {
                  videoSource = "https:"+videoSource;
               }
            }
            if (beautifySource) {
                // If appendRateAutoUri throws, the assignment never happens, so the URL is used
                // without the extra parameters and the error is only logged.
                try{
                    videoSource=appendRateAutoUri(videoSource);
                }catch(Throwable t){
                    if(mDWContext!=null){
                        DWLogUtils.e(mDWContext.mTlogAdapter," URL illegal "+t.getMessage());
                    }
                }
            }
            // Monitoring data is attached before the path is set, so it is already in place when
            // playback of this source begins.
            mVideoView.setMonitorData(mDWContext.getUTParams());
            mVideoView.setVideoPath(videoSource);
        }
    }

    /**
     * Only for the one source tag compared below; every other source gets the URL back unchanged.
     * The query gets SOS=Android, then SNet, SBizCode and SRid when each is available, and SRid is
     * the current time in ms directly followed by the id. Malformed URLs throw URISyntaxException
     * to the caller.
     */
    public String appendRateAutoUri(String videoUrl) throws Exception{

        if ("TBVideo".equals(mDWContext.getVideoSource())) {
            URI oldUri = new URI(videoUrl);
            StringBuilder appendQuery = new StringBuilder(50);
            appendQuery.append("SOS=Android");
            String sNet = TBAVNetworkUtils.getNetworkType(mDWContext.mNetworkUtilsAdapter,mDWContext.getActivity());
            if (!TextUtils.isEmpty(sNet)) {
                appendQuery.append("&SNet=").append(sNet);
            }

            if (!TextUtils.isEmpty(mDWContext.mFrom)) {
                appendQuery.append("&SBizCode=").append(mDWContext.mFrom);
            }

            String sRid = mDWContext.mConfigParamsAdapter != null ? mDWContext.mConfigParamsAdapter.getUtdid(mDWContext.getActivity()) : null;
            if (mDWContext.mConfigParamsAdapter != null && !TextUtils.isEmpty(sRid)) {
                appendQuery.append("&SRid=").append(System.currentTimeMillis()).append(sRid);
            }

            // Passing the raw text as the query of the multi-argument URI constructor
            // percent-encodes it, and getRawQuery returns that encoded form.
            String quotedAppend = new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), appendQuery.toString(), null).getRawQuery();
            String newQuery = oldUri.getRawQuery();
            if(newQuery == null){
                newQuery = quotedAppend;
            }else{
                newQuery = newQuery+"&"+quotedAppend;
            }

            // The base is rebuilt from scheme, authority and path only, so the query and raw
            // fragment are added back by hand and keep their original encoding.
            URI newUri =  new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), null, null);
            videoUrl = newUri.toString() + "?" + newQuery + (oldUri.getRawFragment() != null ? "#" + oldUri.getRawFragment() : "");
        }
        return videoUrl;
    }

    /**
     * Pending fade steps are removed first, so a running fade cannot raise the volume after a mute
     * or override a direct unmute.
     */
    public void mute(boolean isMute) {
        mHandler.removeCallbacks(mVolumeRun);
        if (isMute) {
            // Muting re-arms the fade, so the next unmute fades in again.
            mVolumeFadeIn = true;
            mVideoView.setVolume(0);
            mMute = isMute;
        } else {
            // Unmuting always sets the target to the player's full multiplier, which also lets
            // volumeFadeIn run from now on because mVolume is no longer 0.
            mVolume = BaseVideoView.VOLUME_MULTIPLIER;
            mMute = isMute;
            //取消静音时如果需要淡入
            if (mVolumeFadeIn) {
                // The fade starts at 20% of the target. It is scheduled here only in state 1; in
                // other states it starts from the next start or play callback.
                mVideoView.setVolume(mVolume * 0.2f);
                if (mVideoView.getVideoState() == 1) {
                    volumeFadeIn();
                }
            } else {
                mVideoView.setVolume(mVolume);
            }
        }
    }

    @Override
    public int getSurfaceWidth() {
        return mVideoView.getSurfaceWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return mVideoView.getSurfaceHeight();
    }

    @Override
    public void setSysVolume(float volume) {
        mVideoView.setSysVolume(volume);
    }

    @Override
    public float getSysVolume() {
        return mVideoView.getSysVolume();
    }

    @Override
    public void playVideo() {
        mVideoView.playVideo();
    }

    @Override
    public void pauseVideo() {
        // Pauses through the player view with its flag set to false.
        mVideoView.pauseVideo(false);
    }

    public void asyncPrepareVideo(){
        mVideoView.asyncPrepare();
    }

    @Override
    public void seekTo(int progress) {
        mVideoView.seekTo(progress);
    }

    @Override
    public void instantSeekTo(int progress) {
        mVideoView.instantSeekTo(progress);
    }

    @Override
    public void closeVideo() {
        mVideoView.closeVideo();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void toggleScreen() {
        // Same condition as toggleCompleted: a toggle requested mid-transition is dropped, not
        // queued.
        if ((mNormaltoFullSet != null && mNormaltoFullSet.isRunning()) || (mFulltoNormalSet != null && mFulltoNormalSet.isRunning()) || mAnimationRunning) {
            return;
        }

        if(!mDWContext.isActivityToggleForLandscape()){
            //判断横屏和竖屏
            if(mDWContext.screenType() == DWVideoScreenType.NORMAL ) {
                // The video counts as portrait when its aspect ratio is at most 1.01 (0 means
                // unknown and is excluded), or on the first toggle when the initial type is
                // portrait full. For example, 0.5625 and 1.0 are portrait and 1.78 is landscape.
                boolean portraitVideo = (mVideoView.getAspectRatio() <= 1.01 && mVideoView.getAspectRatio() != 0) || (mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN && mFirstAnimation)? true : false;
                // Pins full screen against the sensor when the device is upright but the video is
                // landscape, and whenever the initial type is a full type.
                mFullScreenOutside = (mOrientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT && !portraitVideo) || mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN || mDWContext.getInitScreenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN ? true : false;
                // A landscape video on this path rotates +90 degrees and is recorded as
                // LANDSCAPE_FULL_SCREEN_270.
                toFullScreen(portraitVideo, true);
                mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow());
            } else {
                // On the way back, the portrait shrink animation is used only if the player is
                // actually in portrait full; from landscape full the rotating path is used even
                // for a portrait-shaped video.
                boolean portraitVideo = ((mVideoView.getAspectRatio() <= 1.01 && mVideoView.getAspectRatio() != 0) || (mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN && mFirstAnimation)) && mDWContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN ? true : false;
                // Any reading other than PORTRAIT, including no reading yet, pins normal mode so
                // the sensor won't bring full screen straight back.
                mNormalScreenOutside = mOrientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT ? false : true;
                toNormalScreen(portraitVideo);
                // Restores the navigation bar flags saved when full screen was entered.
                DWViewUtil.setNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow(), mLastUiOptions);
            }
        }else{
            //判断横屏和竖屏
            if(mDWContext.screenType() == DWVideoScreenType.NORMAL) {
                boolean portraitVideo = (mVideoView.getAspectRatio() <= 1.01 && mVideoView.getAspectRatio() != 0) || (mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN && mFirstAnimation)? true : false;
                mFullScreenOutside = (mOrientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT && !portraitVideo) || mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN || mDWContext.getInitScreenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN  ? true : false;
                if(portraitVideo) {
                    toFullScreen(portraitVideo, true);
                }else{
                    // If the activity is already in either landscape orientation, the request ends
                    // here and the navigation bar is left as it is.
                    if(mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        return;
                    }else{
                        toLandScapeFullForActivity(true);
                    }
                }
                mLastUiOptions = DWViewUtil.hideNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow());

            } else {
                boolean portraitVideo = ((mVideoView.getAspectRatio() <= 1.01 && mVideoView.getAspectRatio() != 0) || (mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN && mFirstAnimation)) && mDWContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN ? true : false;
                mNormalScreenOutside = mOrientation == DWScreenOrientationListenerImp.Orientation.PORTRAIT ? false : true;
                if(portraitVideo) {
                    toNormalScreen(portraitVideo);
                }else{
                    // An activity already fixed to portrait is left alone, so nothing is changed
                    // or restored.
                    if(mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        return;
                    }else{
                        toNormalFromLandscapeForActivity();
                    }
                }
            }
        }

    }

    @Override
    public int getVideoState() {
        return mVideoView.getVideoState();
    }

    @Override
    public int getVideoState2() {
        // After recycling, the state saved before release is returned instead of the live one.
        return mVideoView.isRecycled() ? mVideoView.getStatebfRelease() : mVideoView.getVideoState();
    }

    @Override
    public void retryVideo() {

        //视频失败状态、无播放地址，或回收前为失败状态时重试
        if (mVideoView.getVideoState() == 3
                || (TextUtils.isEmpty(mDWContext.mPlayContext.getVideoUrl()) && TextUtils.isEmpty(mDWContext.getVideoToken()))
                || (mVideoView.isRecycled() && mVideoView.getStatebfRelease() == 3)) {
            if (mRetryListener != null) {
                mRetryListener.retry();
            }
            mVideoView.startVideo();
            // The mute is applied again after restarting, so a muted controller stays at volume 0.
            if (mMute) {
                mVideoView.setVolume(0f);
            }
        }
    }

    public void setRetryListener(RetryListener retryListener) {
        this.mRetryListener = retryListener;
    }

    @Override
    public void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener) {
        mVideoView.registerIVideoLifecycleListener(listener);
    }

    @Override
    public void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener) {
        mVideoView.registerIVideoLoopCompleteListener(listener);
    }

    /**
     * Names the transitions between full-screen modes and is passed to the three rotation methods,
     * whose end steps map it onto LANDSCAPE_FULL_SCREEN_90 or _270. Each constant carries a short
     * text label.
     */
    public enum FullOritation
    {
        LANDSCAPE_FULL90_TO_PORTRAIT_FULL("landscape90_portrait"),
        LANDSCAPE_FULL270_TO_PORTRAIT_FULL("landscape270_portrait"),
        LANDSCAPE_FULL90_TO_LANDSCAPE_FULL270("landscape90_landscape270"),
        LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90("landscape270_landscape90"),
        PORTRAIT_FULL_TO_LANDSCAPE_FULL270("portrait_landscape270"),
        PORTRAIT_FULL_TO_LANDSCAPE_FULL90("portrait_landscape90");

        private String value = "";

        private FullOritation(String name)
        {
            value = name;
        }

        public String getValue()
        {
            return value;
        }
    }
    //===========================IDWVideo end=================================

    private void toFullScreen(boolean isPortrait, boolean leftToFullScreen) {

        // The activity path is used only for landscape targets; portrait full screen is always
        // animated in place. On API 18 the status bar is hidden up front, because no update
        // listener runs on this path.
        if (mDWContext.isActivityToggleForLandscape() && !isPortrait) {
            mAnimationRunning = true;
            if (mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||  mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                //Activity已为横屏时不需要处理
                return;
            }
            if(Build.VERSION.SDK_INT == 18){
                mDWContext.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            toLandScapeFullForActivity(leftToFullScreen);

        } else {

            // Resets the once-per-transition flags so that this grow animation applies the status
            // bar and cutout settings again.
            statusBarHide = false;
            displayCutout = false;

            // The video view needs both a parent and a grandparent; without them nothing changes
            // and mAnimationRunning stays false.
            if (getView().getParent() == null || getView().getParent().getParent() == null) {
                return;
            }

            mAnimationRunning = true;

            if (containerView == null && rootView == null) {
                containerView = (ViewGroup) getView().getParent();
                rootView = (ViewGroup) containerView.getParent();
            }
            // The container is drawn on a hardware layer during the animation; every end step sets
            // it back to LAYER_TYPE_NONE.
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


            //记录初始View的位置
            mNormallocation = new int[2];
            // The window position of rootView, not of the container, sets both the decor margins
            // and the animation offsets, and is reused on the way back to normal.
            rootView.getLocationInWindow(mNormallocation);

            // Only portrait full saves the current translation; the return paths restore whatever
            // was saved last, or the default 0.
            if (isPortrait) {
                translationX = containerView.getTranslationX();
                translationY = containerView.getTranslationY();
            }

            if (mDWContext.getWindow() != null) {
                mDecorView = (FrameLayout) mDWContext.getWindow().getDecorView();
            } else {
                mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
            }
            // Portrait target: the width is the portrait screen width and the height is the
            // landscape video width. Landscape target: width and height are swapped relative to
            // the screen, because the container is rotated 90 degrees.
            if (isPortrait) {
                mFullHeight = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
                mFullWidth = DWViewUtil.getPortraitScreenWidth();
            } else {
                mFullHeight = DWViewUtil.getRealWithInPx(mDWContext.getActivity());
                mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            }

            // Moves the container to the decor view at the same window position and its inline
            // size, so the first frame looks unchanged; Gravity.NO_GRAVITY makes the margins take
            // effect. This runs only while the container is still under rootView.
            if (containerView.getParent() == rootView) {
                rootView.removeView(containerView);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                layoutParams.width = mDWContext.mWidth;
                layoutParams.height = mDWContext.mHeight;
                if (layoutParams.topMargin != mNormallocation[1]) {
                    layoutParams.topMargin = mNormallocation[1];
                }
                if (layoutParams.leftMargin != mNormallocation[0]) {
                    layoutParams.leftMargin = mNormallocation[0];
                }
                mDecorView.addView(containerView, layoutParams);
                //如果已经播放完毕seekTo处理时间偏差
                if (mDWContext.getVideo().getVideoState() == 4) {
                    mVideoView.seekToWithoutNotify(getDuration(),false);
                }
            }
            int difheight = 0;

            //获取statusbar的高度
            if(Build.VERSION.SDK_INT < 18){
                difheight = DWViewUtil.getStatusBarHeight(mDWContext.getActivity());
            }

            if (isPortrait) {
                // Portrait: translates by minus the recorded position to reach the window origin.
                // For example, at (0, 300) on API 18 or later the offsets are (0, -300).
                int difwidth = -mNormallocation[0];
                difheight -= mNormallocation[1];
                startPortraitFullAnimation(difwidth, difheight);
            } else {
                // Landscape: rotation is about the view's centre, so the centre is moved to the
                // screen centre. With mFullHeight 1080, mFullWidth 1920 and position (0, 300): dx
                // = (1080 - 1920) / 2 - 0 = -420 and dy = (1920 - 1080) / 2 - 300 = 120.
                int difwidth = (mFullHeight - mFullWidth) / 2 - mNormallocation[0];
                difheight += (mFullWidth - mFullHeight) / 2 - mNormallocation[1];
                startLandscapeFullAnimation(difwidth, difheight, leftToFullScreen);
            }
        }
    }

    /**
     * A 0 to 90 progress animator resizes the container while two animators translate it. play()
     * is called separately for each, with no ordering between them, so all three start together
     * and share the set's duration.
     */
    private void startPortraitFullAnimation(int difwidth, int difheight) {
        final ObjectAnimator oaNX = ObjectAnimator.ofFloat(containerView, "translationX", difwidth);
        final ObjectAnimator oaNY = ObjectAnimator.ofFloat(containerView, "translationY", difheight);
        final ValueAnimator vaN = ValueAnimator.ofFloat(0, 90f);
        int duration = TOGGLESCREEN_ANIMATION;

        mNormaltoFullSet = new AnimatorSet();

        //初始为竖屏全屏时，首次切换几乎不做动画
        if (mFirstAnimation && mDWContext.getInitScreenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
            mFirstAnimation = false;
            duration = 1;

            // A view found at window top 0 gets the status bar height stored, which toNormalScreen
            // later uses as the top offset to return to.
            if (mNormallocation[1] == 0) {
                mInitNormalVideoViewLocHeight = mNormallocation[1] + DWViewUtil.getStatusBarHeight(mDWContext.getActivity());
            }
        }
        mNormaltoFullSet.setDuration(duration);
        mNormaltoFullSet.play(vaN);
        mNormaltoFullSet.play(oaNX);
        mNormaltoFullSet.play(oaNY);

        // The start is posted, so the listeners added below are attached before the set starts.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNormaltoFullSet.start();
            }
        });
        vaN.setDuration(duration);
        vaN.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
                // Linear interpolation of size by progress / 90. For example, an inline 1080x608
                // going to 1080x1920 is 1080x1264 at progress 45.
                layoutParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth) * value / 90f);
                layoutParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight) * value / 90f);
                containerView.requestLayout();
                // Past 20 of 90 progress, the status bar is hidden on API 18 and short-edge cutout
                // layout is enabled on API 28 or later, each once per transition.
                if (value > 20f && Build.VERSION.SDK_INT == 18 && !statusBarHide) {
                    mDWContext.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    statusBarHide = true;
                }
                if (value > 20f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !displayCutout) {
                    WindowManager.LayoutParams lp = mDWContext.getActivity().getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    mDWContext.getActivity().getWindow().setAttributes(lp);

                    displayCutout = true;
                }
            }
        });
        vaN.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startPortraitFullEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                startPortraitFullEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * The end step is posted, so it runs after the animator's final frame. It records portrait
     * full in both screen fields and in the sensor memory, then registers for back-key presses
     * unless the host handles back itself.
     */
    private void startPortraitFullEnd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                containerView.requestLayout();
                mDWContext.setVideoScreenType(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
                mVideoView.onVideoScreenChanged(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
                mDwVideoScreenType2 = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
                mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
                if(mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
                    mDWContext.registerKeyBackEventListener(DWVideoViewController.this);
                }
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }

    private void landscapeFulltoFullScreen(final FullOritation fullOritation) {

        // In activity-toggle mode with the activity already landscape, the opposite landscape
        // orientation is requested and the state is updated right away, with no animation.
        if(mDWContext.isActivityToggleForLandscape() && (mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)){
            mAnimationRunning = true;
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if(fullOritation == FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90){
                mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }else{
                mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            landscapeFulltoFullEnd(fullOritation);
        }
        else {
            ValueAnimator vaN = null;

            // Flips the rotation 180 degrees over 400 ms; the size is unchanged because both sides
            // use the same rotated layout.
            if(fullOritation == DWVideoViewController.FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90)
            {
                vaN = ObjectAnimator.ofFloat(containerView, "rotation", 90f, -90f);
            } else {
                vaN = ObjectAnimator.ofFloat(containerView, "rotation", -90f, 90f);
            }

            mAnimationRunning = true;
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            mNormaltoFullSet = new AnimatorSet();
            int duration = TOGGLESCREEN_ANIMATION * 2;
            mNormaltoFullSet.setDuration(duration);
            mNormaltoFullSet.play(vaN);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNormaltoFullSet.start();
                }
            });
            vaN.setDuration(duration);

            vaN.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    landscapeFulltoFullEnd(fullOritation);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    landscapeFulltoFullEnd(fullOritation);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Updates only the side in mDwVideoScreenType2; the context keeps LANDSCAPE_FULL_SCREEN and
     * the player gets no screen-change callback.
     */
    private void landscapeFulltoFullEnd(final FullOritation fullOritation){
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                containerView.requestLayout();
                if(fullOritation == FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90 || fullOritation == FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90){
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
                }else{
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
                }
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }

    private void landscapeFullToPortraitFull(final FullOritation fullOritation)
    {
        // Activity path: the container is set to fill its parent, centred, and the activity is
        // requested in portrait; the state is then updated with no animation.
        if(mDWContext.isActivityToggleForLandscape() && (mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)){
            mAnimationRunning = true;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            containerView.setLayoutParams(layoutParams);
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landscapeFullToPortraitFullEnd();

        }else {
            mAnimationRunning = true;
            ValueAnimator vaN = null;
            // The container starts from the rotation of the side it is on (-90 or +90) and rotates
            // back to 0.
            if(fullOritation == FullOritation.LANDSCAPE_FULL90_TO_PORTRAIT_FULL)
            {
                vaN = ObjectAnimator.ofFloat(containerView, "rotation", -90f, 0f);
            } else {
                vaN = ObjectAnimator.ofFloat(containerView, "rotation", 90f, 0f);
            }
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // At |rotation| 90 the size is (landscape video width, portrait width); at 0 it
            // becomes (portrait width, landscape video width), the portrait-full size that
            // startPortraitFullAnimation produces.
            mFullHeight = DWViewUtil.getPortraitScreenWidth();
            mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());

            final int mPortraitFullHeight = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            final int mPortraitFullWidth = DWViewUtil.getPortraitScreenWidth();

            // Translates to minus the position recorded on the last grow, the same offset portrait
            // full uses, so the container ends at the window origin.
            int difwidth = -mNormallocation[0];
            int difheight = -mNormallocation[1];

            final ObjectAnimator oaNX = ObjectAnimator.ofFloat(containerView, "translationX", difwidth);
            final ObjectAnimator oaNY = ObjectAnimator.ofFloat(containerView, "translationY", difheight);
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            mNormaltoFullSet = new AnimatorSet();
            int duration = TOGGLESCREEN_ANIMATION * 2;
            mNormaltoFullSet.setDuration(duration);
            mNormaltoFullSet.play(vaN);
            mNormaltoFullSet.play(oaNX);
            mNormaltoFullSet.play(oaNY);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNormaltoFullSet.start();
                }
            });
            vaN.setDuration(duration);

            vaN.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = Math.abs((Float) animation.getAnimatedValue());
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
                    layoutParams.width = (int) (mPortraitFullWidth + (mFullWidth - mPortraitFullWidth) * value / 90f);
                    layoutParams.height = (int) (mPortraitFullHeight + (mFullHeight - mPortraitFullHeight) * value / 90f);
                    containerView.requestLayout();
                }
            });
            vaN.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    landscapeFullToPortraitFullEnd();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    landscapeFullToPortraitFullEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Records portrait full in both screen fields and notifies the player; the back-key
     * registration from entering full screen stays in place.
     */
    private void landscapeFullToPortraitFullEnd()
    {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                containerView.requestLayout();
                mDwVideoScreenType2 = DWVideoScreenType2.PORTRAIT_FULL_SCREEN;
                mDWContext.setVideoScreenType(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
                mVideoView.onVideoScreenChanged(DWVideoScreenType.PORTRAIT_FULL_SCREEN);
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }

    private void portraitFullToLandscapeFull(final FullOritation fullOritation)
    {
        // Activity path, taken only while the activity is portrait:
        // PORTRAIT_FULL_TO_LANDSCAPE_FULL90 requests reverse landscape and the other value
        // requests landscape. Translation is cleared and the container fills its parent, centred.
        if(mDWContext.isActivityToggleForLandscape() && mDWContext.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){

            mAnimationRunning = true;
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if(fullOritation == FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90){
                mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }else{
                mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            containerView.setTranslationX(0);
            containerView.setTranslationY(0);
            containerView.setLayoutParams(layoutParams);
            portraitFullToLandscapeFullEnd(fullOritation);
        }
        else {
            mAnimationRunning = true;
            ValueAnimator vaN = null;

            // The rotation runs the opposite way from the landscape-to-portrait case: 0 to -90 for
            // the 90 side and 0 to +90 for the 270 side.
            if(fullOritation == FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90){
                vaN = ObjectAnimator.ofFloat(containerView, "rotation", 0f, -90f);
            }else{
                vaN = ObjectAnimator.ofFloat(containerView, "rotation", 0f, 90f);
            }
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mFullHeight = DWViewUtil.getPortraitScreenWidth();
            mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());

            final int mPortraitFullHeight = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            final int mPortraitFullWidth = DWViewUtil.getPortraitScreenWidth();

            // Uses the same centring offsets as the landscape grow, so the rotated container ends
            // centred on the screen.
            int difwidth = (mFullHeight - mFullWidth) / 2 - mNormallocation[0];
            int difheight = (mFullWidth - mFullHeight) / 2 - mNormallocation[1];

            final ObjectAnimator oaNX = ObjectAnimator.ofFloat(containerView, "translationX", difwidth);
            final ObjectAnimator oaNY = ObjectAnimator.ofFloat(containerView, "translationY", difheight);
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            mNormaltoFullSet = new AnimatorSet();
            int duration = TOGGLESCREEN_ANIMATION * 2;
            mNormaltoFullSet.setDuration(duration);
            mNormaltoFullSet.play(vaN);
            mNormaltoFullSet.play(oaNX);
            mNormaltoFullSet.play(oaNY);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNormaltoFullSet.start();
                }
            });
            vaN.setDuration(duration);

            vaN.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = Math.abs((Float) animation.getAnimatedValue());
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
                    layoutParams.width = (int) (mPortraitFullWidth + (mFullWidth - mPortraitFullWidth) * value / 90f);
                    layoutParams.height = (int) (mPortraitFullHeight + (mFullHeight - mPortraitFullHeight) * value / 90f);
                    containerView.requestLayout();
                }
            });
            vaN.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    portraitFullToLandscapeFullEnd(fullOritation);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    portraitFullToLandscapeFullEnd(fullOritation);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Maps the transition to a landscape side. Only the two "to 90" values give
     * LANDSCAPE_FULL_SCREEN_90, so every other value ends as 270.
     */
    private void portraitFullToLandscapeFullEnd(final FullOritation fullOritation)
    {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                containerView.requestLayout();
                if(fullOritation == FullOritation.LANDSCAPE_FULL270_TO_LANDSCAPE_FULL90 || fullOritation == FullOritation.PORTRAIT_FULL_TO_LANDSCAPE_FULL90){
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
                }else{
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
                }
                mDWContext.setVideoScreenType(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                mVideoView.onVideoScreenChanged(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;

            }
        });
    }

    /**
     * leftToFullScreen rotates to +90 and ends as LANDSCAPE_FULL_SCREEN_270; otherwise the
     * rotation goes to -90 and ends as LANDSCAPE_FULL_SCREEN_90. The rotation animator also drives
     * the size.
     */
    private void startLandscapeFullAnimation(final int difwidth,final int difheight, final boolean leftToFullScreen) {
        final ObjectAnimator oaNX = ObjectAnimator.ofFloat(containerView, "translationX", difwidth);
        final ObjectAnimator oaNY = ObjectAnimator.ofFloat(containerView, "translationY", difheight);
        final ObjectAnimator oaF = leftToFullScreen ? ObjectAnimator.ofFloat(containerView, "rotation", 0f, 90f) : ObjectAnimator.ofFloat(containerView, "rotation", 0f, -90f);
        int duration = TOGGLESCREEN_ANIMATION;

        mNormaltoFullSet = new AnimatorSet();

        //初始为横屏全屏时，首次切换几乎不做动画
        if (mFirstAnimation && mDWContext.getInitScreenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            mFirstAnimation = false;
            duration = 1;

            if (mNormallocation[1] == 0) {
                mInitNormalVideoViewLocHeight = mNormallocation[1] + DWViewUtil.getStatusBarHeight(mDWContext.getActivity());
            }
        }
        mNormaltoFullSet.setDuration(duration);
        mNormaltoFullSet.play(oaF);
        mNormaltoFullSet.play(oaNX);
        mNormaltoFullSet.play(oaNY);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNormaltoFullSet.start();
            }
        });

        oaF.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Math.abs((Float) animation.getAnimatedValue());
                // Fresh layout params are built on every frame. The margins stay at the recorded
                // position, so translation alone moves the view while width and height grow.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth) * value / 90f);
                layoutParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight) * value / 90f);

                layoutParams.topMargin = mNormallocation[1];
                layoutParams.leftMargin = mNormallocation[0];

                containerView.setLayoutParams(layoutParams);

                if (value > 20f && Build.VERSION.SDK_INT == 18 && !statusBarHide) {
                    mDWContext.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    statusBarHide = true;
                }
                if (value > 20f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !displayCutout) {
                    WindowManager.LayoutParams lp = mDWContext.getActivity().getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    mDWContext.getActivity().getWindow().setAttributes(lp);

                    displayCutout = true;
                }
            }
        });

        // Unlike the portrait grow, this listener is on the whole set, so it fires once after all
        // three animators finish.
        mNormaltoFullSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startLandscapeFullEnd(leftToFullScreen);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                startLandscapeFullEnd(leftToFullScreen);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Records landscape full and its side, notifies the player, and registers for back keys unless
     * the host handles back itself.
     */
    private void startLandscapeFullEnd(final boolean leftToFullScreen) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                containerView.requestLayout();
                mDWContext.setVideoScreenType(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                if (leftToFullScreen) {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
                } else {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
                }

                mVideoView.onVideoScreenChanged(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);

                if(mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
                    mDWContext.registerKeyBackEventListener(DWVideoViewController.this);
                }
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        });
    }


    /**
     * Restores window flags, requests portrait and restores the navigation bar at once.
     * Re-parenting waits 20 ms, then runs only if the container is still outside rootView.
     */
    private void toNormalFromLandscapeForActivity() {
        if (getView().getParent() == null || getView().getParent().getParent() == null) {
            return;
        }
        mAnimationRunning = true;

        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }

        if (mDWContext.getWindow() != null) {
            mDecorView = (FrameLayout) mDWContext.getWindow().getDecorView();
        } else {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        }

        // On API 18 the fullscreen flag is removed and FLAG_LAYOUT_NO_LIMITS is cleared.
        if (Build.VERSION.SDK_INT == 18) {
            WindowManager.LayoutParams attrs = mDWContext.getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mDWContext.getActivity().getWindow().setAttributes(attrs);
            mDWContext.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = mDWContext.getActivity().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            mDWContext.getActivity().getWindow().setAttributes(lp);
        }

        containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DWViewUtil.setNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow(),mLastUiOptions);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The container goes back under rootView filling it, centred, with translation
                // reset to 0.
                if (containerView.getParent() != rootView) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    containerView.requestLayout();

                    containerView.setTranslationX(0);
                    containerView.setTranslationY(0);

                    if(containerView.getParent()!=null &&  containerView.getParent() instanceof ViewGroup ) {
                              ((ViewGroup)containerView.getParent()).removeView(containerView);
                              rootView.addView(containerView,params);
                    }

                    //如果已经播放完毕seekTo处理时间偏差
                    if (mDWContext.getVideo().getVideoState() == 4) {
                        mVideoView.seekToWithoutNotify(getDuration(),false);
                    }

                    mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.NORMAL;
                    mDWContext.setVideoScreenType(DWVideoScreenType.NORMAL);
                    mDwVideoScreenType2 = DWVideoScreenType2.NORMAL;
                    mVideoView.onVideoScreenChanged(DWVideoScreenType.NORMAL);
                    if(mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
                        mDWContext.unregisterKeyBackEventListener(DWVideoViewController.this);
                    }
                    containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                    mAnimationRunning = false;
                }
            }
        },20);
    }

    /**
     * Requests the landscape orientation first, then after 20 ms applies window flags and moves
     * the container into the decor view, filling it and centred. The screen state is updated even
     * if the container had already been moved.
     */
    private void toLandScapeFullForActivity(final boolean leftToFullScreen) {
        if (getView().getParent() == null || getView().getParent().getParent() == null) {
            return;
        }
        mAnimationRunning = true;

        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }

        if (mDWContext.getWindow() != null) {
            mDecorView = (FrameLayout) mDWContext.getWindow().getDecorView();
        } else {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        }

        if (leftToFullScreen) {
            // leftToFullScreen requests SCREEN_ORIENTATION_LANDSCAPE and is recorded as the 270
            // side; otherwise reverse landscape is requested and recorded as the 90 side.
            mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mDWContext.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT == 18){
                    mDWContext.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = mDWContext.getActivity().getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    mDWContext.getActivity().getWindow().setAttributes(lp);
                }

                containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                if (containerView.getParent() == rootView) {
                    rootView.removeView(containerView);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDecorView.addView(containerView, layoutParams);
                    containerView.requestLayout();
                    //如果已经播放完毕seekTo处理时间偏差
                    if (mDWContext.getVideo().getVideoState() == 4) {
                        mVideoView.seekToWithoutNotify(getDuration(),false);
                    }
                }
                mDWContext.setVideoScreenType(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                if (leftToFullScreen) {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_270;
                } else {
                    mDwVideoScreenType2 = DWVideoScreenType2.LANDSCAPE_FULL_SCREEN_90;
                }

                mVideoView.onVideoScreenChanged(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);

                if(mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
                    mDWContext.registerKeyBackEventListener(DWVideoViewController.this);
                }
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
                mAnimationRunning = false;
            }
        },20);
    }

    /**
     * Shrinks the container back toward its recorded position. Window flags are restored before
     * the animation starts, and the shrink uses the same target sizes the grow used.
     */
    private void toNormalScreen(final boolean isPortrait) {
        if (getView().getParent() == null || getView().getParent().getParent() == null) {
            return;
        }

        mAnimationRunning = true;

        if (containerView == null && rootView == null) {
            containerView = (ViewGroup) getView().getParent();
            rootView = (ViewGroup) containerView.getParent();
        }

        // A top offset saved by the near-instant first grow replaces the recorded top, once.
        if (mInitNormalVideoViewLocHeight != 0) {
            mNormallocation[1] =  mInitNormalVideoViewLocHeight;
            mInitNormalVideoViewLocHeight = 0;
        }
        if(containerView!=null) {
            containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (mDWContext.getWindow() != null) {
            mDecorView = (FrameLayout) mDWContext.getWindow().getDecorView();
        } else {
            mDecorView = (FrameLayout) mDWContext.getActivity().getWindow().getDecorView();
        }

        if (Build.VERSION.SDK_INT == 18) {
            WindowManager.LayoutParams attrs = mDWContext.getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mDWContext.getActivity().getWindow().setAttributes(attrs);
            mDWContext.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = mDWContext.getActivity().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            mDWContext.getActivity().getWindow().setAttributes(lp);
        }

        int difheight = 0;
       //补偿状态栏高度带来的偏差
       if(Build.VERSION.SDK_INT < 18) {
           if (!isPortrait) {
               difheight -= DWViewUtil.getStatusBarHeight(mDWContext.getActivity())/2;
           }
       }

        if (isPortrait) {
            mFullHeight = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            mFullWidth = DWViewUtil.getPortraitScreenWidth();
            // Portrait: the container animates from translation 0 to the recorded position. For
            // example, at (0, 300) it moves down 300 while shrinking.
            int difwidth = mNormallocation[0];
            difheight += mNormallocation[1];
            startNormalfromPortraitAnimation(difwidth, difheight);
        } else {
            mFullHeight = DWViewUtil.getRealWithInPx(mDWContext.getActivity());
            mFullWidth = DWViewUtil.getVideoWidthInLandscape(mDWContext.getActivity());
            // Landscape: these undo the centring offsets, using the inline size in place of the
            // full size. For example, with mFullHeight 1080, inline 1080x608, mFullWidth 1920 and
            // position (0, 300): dx = 0 and dy = -(1920 - 608) / 2 + 300 = -356.
            int difwidth = -(mFullHeight - mDWContext.mWidth) / 2 + mNormallocation[0];
            difheight += -(mFullWidth - mDWContext.mHeight) / 2 + mNormallocation[1];
            startNormalfromLandscapeAnimation(difwidth, difheight);
        }
    }
    /**
     * Runs the portrait grow in reverse: size goes from full (progress 90) to inline (0) while the
     * translation moves from 0 to the recorded offset.
     */
    private void startNormalfromPortraitAnimation(final int difwidth,final int difheight) {
        final ObjectAnimator oaNX = ObjectAnimator.ofFloat(containerView, "translationX", 0,  difwidth);
        final ObjectAnimator oaNY = ObjectAnimator.ofFloat(containerView, "translationY", 0,  difheight);
        containerView.setTranslationY (translationY);
        containerView.setTranslationX (translationX);

        mFulltoNormalSet = new AnimatorSet();
        final ValueAnimator vaA = ValueAnimator.ofFloat(90f, 0f);

        vaA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth) * value / 90f);
                layoutParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight) * value / 90f);

                containerView.setLayoutParams(layoutParams);
            }
        });

        mFulltoNormalSet.setDuration(TOGGLESCREEN_ANIMATION);
        mFulltoNormalSet.play(vaA);
        mFulltoNormalSet.play(oaNX);
        mFulltoNormalSet.play(oaNY);

        // The listener is added right after start; it still receives the end, because the set
        // finishes on a later frame.
        mFulltoNormalSet.start();

        mFulltoNormalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startNormalfromPortraitEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                startNormalfromPortraitEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * The navigation bar is restored and the back-key listener removed right away; the rest is
     * posted.
     */
    private void startNormalfromPortraitEnd() {
        DWViewUtil.setNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow(),mLastUiOptions);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-parents the container under rootView, filling it and centred, and restores
                // the translation saved on entry; this runs only while the container is still
                // outside rootView.
                if (containerView.getParent() != rootView) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    containerView.requestLayout();

                    if(containerView.getParent()!=null &&  containerView.getParent() instanceof ViewGroup ) {
                        ((ViewGroup)containerView.getParent()).removeView(containerView);
                        rootView.addView(containerView,params);
                    }

                    //如果已经播放完毕seekTo处理时间偏差
                    if (mDWContext.getVideo().getVideoState() == 4) {
                        mVideoView.seekToWithoutNotify(getDuration(),false);
                    }

                    containerView.setTranslationX (translationX);
                    containerView.setTranslationY (translationY);
                    containerView.requestLayout();
                    mAnimationRunning = false;
                }

                // These state updates run even when the container was already back under rootView.
                mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.NORMAL;
                mDWContext.setVideoScreenType(DWVideoScreenType.NORMAL);
                mDwVideoScreenType2 = DWVideoScreenType2.NORMAL;
                mVideoView.onVideoScreenChanged(DWVideoScreenType.NORMAL);
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        if (mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
            mDWContext.unregisterKeyBackEventListener(this);
        }
    }
    /**
     * Rotates from the current angle back to 0. Since size follows |rotation|, the container goes
     * from full size at ±90 to its inline size at 0, centred in its parent.
     */
    private void startNormalfromLandscapeAnimation(final int difwidth,final int difheight) {
        final ObjectAnimator oaNX = ObjectAnimator.ofFloat (containerView, "translationX", difwidth);
        final ObjectAnimator oaNY = ObjectAnimator.ofFloat (containerView, "translationY",difheight);
        containerView.setTranslationY (translationY);
        containerView.setTranslationX (translationX);

        mFulltoNormalSet = new AnimatorSet();
        final ObjectAnimator oaN = ObjectAnimator.ofFloat(containerView, "rotation", 0f);
        oaN.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Math.abs ((Float) animation.getAnimatedValue());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = (int) (mDWContext.mWidth + (mFullWidth - mDWContext.mWidth) * value / 90f);
                layoutParams.height = (int) (mDWContext.mHeight + (mFullHeight - mDWContext.mHeight) * value / 90f);
                layoutParams.gravity = Gravity.CENTER;
                containerView.setLayoutParams(layoutParams);
            }
        });

        mFulltoNormalSet.setDuration(TOGGLESCREEN_ANIMATION);
        mFulltoNormalSet.play(oaN);
        mFulltoNormalSet.play(oaNX);
        mFulltoNormalSet.play(oaNY);

        mFulltoNormalSet.start();

        mFulltoNormalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startNormalfromLandscapeEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                startNormalfromLandscapeEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Same finishing sequence as the portrait return: the bar is restored and the back key
     * released now, the container is re-parented and the state set to normal in the posted step.
     */
    private void startNormalfromLandscapeEnd() {
        DWViewUtil.setNavigationBar(mDWContext.getWindow() !=null ? mDWContext.getWindow() : mDWContext.getActivity().getWindow(),mLastUiOptions);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (containerView.getParent() != rootView) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;

                    containerView.requestLayout();

                    if(containerView.getParent()!=null &&  containerView.getParent() instanceof ViewGroup ) {
                        ((ViewGroup)containerView.getParent()).removeView(containerView);
                        rootView.addView(containerView,params);
                    }
                    //如果已经播放完毕seekTo处理时间偏差
                    if (mDWContext.getVideo().getVideoState() == 4) {
                        mVideoView.seekToWithoutNotify(getDuration(),false);
                    }

                    containerView.setTranslationX (translationX);
                    containerView.setTranslationY (translationY);
                    containerView.requestLayout();
                    mAnimationRunning = false;
                }

                mLastPortraitFullVideoScreenType2 = DWVideoScreenType2.NORMAL;
                mDWContext.setVideoScreenType(DWVideoScreenType.NORMAL);
                mDwVideoScreenType2 = DWVideoScreenType2.NORMAL;
                mVideoView.onVideoScreenChanged(DWVideoScreenType.NORMAL);
                containerView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        if (mDWContext != null && !mDWContext.mHookKeyBackToggleEvent) {
            mDWContext.unregisterKeyBackEventListener(this);
        }
    }

    /**
     * Called by startVideo once the state checks pass; the actual start is left to the
     * implementer.
     */
    interface OnStartListener {
        void start();
    }

    /**
     * Called by retryVideo before the player restarts.
     */
    interface RetryListener {
        void retry();
    }

    /**
     * Consumes the key in either full type and requests a toggle to normal; the key is consumed
     * even if the toggle is dropped because a transition is running. In normal mode it returns
     * false so other handlers can act.
     */
    @Override
    public boolean onBackKeyDown(KeyEvent event) {
        boolean handled = false;
        if (mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN || mDWContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
            toggleScreen();
            handled = true;
        }

        return handled;
    }

    /**
     * Detaches the container from the decor view, stops the sensor listener (ignoring any error),
     * destroys the player and cancels running animations. The cancel handlers only post end steps,
     * and the final removeCallbacksAndMessages drops those together with any pending fade or
     * delayed transition runnable.
     */
    public void destroy() {
        if (mDecorView != null) {
            mDecorView.removeView(containerView);
        }
        try{
            if(mDWScreenOrientationListener!= null){
                mDWScreenOrientationListener.disable();
            }
        } catch (Throwable e){
        }
        mVideoView.destroy();
        if (mFulltoNormalSet != null && mFulltoNormalSet.isRunning()) {
            mFulltoNormalSet.cancel();
        }
        if (mNormaltoFullSet != null && mNormaltoFullSet.isRunning()) {
            mNormaltoFullSet.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }
}
