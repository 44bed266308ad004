/*
 * Hosts a short-video fragment as a Weex component: it builds a FrameLayout host, its Weex props
 * fill the static ShortVideoConfig, and its JS methods go either to the fragment's current view
 * holder or to a VideoHolderCaller. Construction runs initOnCmpLevel, which gives ShortVideoConfig
 * a fresh ActivityInfo that the prop setters then write into, so all live components share
 * whatever the newest one set. initComponentHostView runs before bindData, which checks the config
 * and adds the fragment into the host by its id. destroy removes the fragment and clears the
 * shared config once the static instance count drops to zero, and the nested listener turns player
 * callbacks into Weex events.
 */
package com.taobao.android.interactive.shortvideo.weex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.android.interactive.adapter.adapterimpl.global.GlobalAdapterImpl;
import com.taobao.android.interactive.shortvideo.ShortVideoConfig;
import com.taobao.android.interactive.shortvideo.base.presentation.view.ShortVideoFragment;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoViewHolder;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.avplayer.as;
import com.taobao.htao.android.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

import tb.AdapterRegistry;
import tb.DefaultIctAdapter;
import tb.EventCenter;
import tb.ModuleInitializer;
import tb.VideoAdapter;

public class IctImmersiveVideoWXComponent extends WXComponent<FrameLayout> {
    static String TAG = "IctGoHighComponent";
    private ShortVideoFragment mShortVideoFragment;
    private FrameLayout mComponentHostView;
    /**
     * Event names the nested listener passes to fireEvent; LANDSCAPE is also the key in the
     * landscape event's payload.
     */
    private static String PREPARED = "prepared";
    private static String PLAYING = "playing";
    private static String PAUSED = "paused";
    private static String FINISH = "finish";
    private static String LANDSCAPE = "landscape";
    private static String ERROR = "error";
    private static String SCREENMODECHANGE = "screenModeChange";
    private static String MUTEDCHANGE = "mutedChange";
    private static String VIDEOEND = "end";
    private static String CLICK = "click";
    /**
     * Values reported by getScreenMode and sent under the screenMode key of screenModeChange.
     */
    private static final String FULL_SCREEN_MODE = "fullScreen";
    private static final String NORMAL_SCREEN_MODE = "normalScreen";
    private static final String SMALL_SCREEN_MODE = "smallScreen";
    /**
     * Built in initOnCmpLevel from this component's instance id and ref, and handed to the
     * fragment in bindData; setMuted and the showOrHide methods go through it rather than through
     * the current holder.
     */
    private VideoAdapter.VideoHolderCaller mVideoHolderCaller;
    /**
     * Counts components that have been constructed but not yet destroyed, across all Weex
     * instances; destroy clears the shared ActivityInfo only when the count reaches zero.
     */
    private static int sInstanceCount = 0;

    static {
        ModuleInitializer.init(738719200);
    }

    /**
     * Runs from every constructor, so the adapters are registered again for each new component.
     */
    private void initIctAdapters(){
        AdapterRegistry.registerIctAdapter(new DefaultIctAdapter());
        //初始化全局配置
        AdapterRegistry.registerGlobalAdapter(new GlobalAdapterImpl());
    }

    /**
     * Called from both constructors after super, so getInstanceId and getRef are already
     * available. Replacing activityInfo here drops the props that an earlier live component set in
     * the shared config, and isInWhiteList is set true in every case.
     */
    public void initOnCmpLevel(){
        sInstanceCount++;
        ShortVideoConfig.activityInfo = new ActivityInfo();
        ShortVideoConfig.activityInfo.isInWhiteList = true;
        initIctAdapters();
        mVideoHolderCaller = new VideoAdapter.VideoHolderCaller(getInstanceId(),getRef());
    }

    public IctImmersiveVideoWXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        initOnCmpLevel();
    }

    public IctImmersiveVideoWXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        initOnCmpLevel();
    }

    @WXComponentProp(name = "id")
    public void setId(String id) {
        // A null or non-numeric id resets videoId to -1, which shows the toast.
        try {
            ShortVideoConfig.videoId = Long.parseLong(id);
        } catch (Throwable throwable) {
            ShortVideoConfig.videoId = -1;
        }
        // An id passed as the text "-1" also reaches this branch; initParams repeats the same
        // check and toast when bindData runs.
        if (ShortVideoConfig.videoId == -1) {
            Toast.makeText(getContext(), "未传入VideoId", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This setter and the five after it write straight into the shared ActivityInfo, which exists
     * from construction until the last component is destroyed.
     */
    @WXComponentProp(name = "type")
    public void setType(String type) {
        ShortVideoConfig.activityInfo.type = type;
    }

    @WXComponentProp(name = "bizParameters")
    public void setBizParameters(String bizParameters) {
        ShortVideoConfig.activityInfo.bizParameters = bizParameters;
    }

    @WXComponentProp(name = "tppParameters")
    public void setTppParameters(String tppParameters) {
        ShortVideoConfig.activityInfo.tppParameters = tppParameters;
    }

    @WXComponentProp(name = "hideAccountInfo")
    public void setHideAccountInfo(boolean hideAccountInfo) {
        ShortVideoConfig.activityInfo.hideAccountInfo = hideAccountInfo;
    }

    @WXComponentProp(name = "source")
    public void setSource(String source) {
        ShortVideoConfig.activityInfo.source = source;
    }

    @WXComponentProp(name = "spm")
    public void setSpm(String spm) {
        ShortVideoConfig.activityInfo.spm = spm;
    }

    @WXComponentProp(name = "trackInfo")
    public void setTrackInfo(String trackInfo) {
        ShortVideoConfig.activityInfo.trackInfo = trackInfo;
    }

    /**
     * Checks videoId, then source, then type, and stops at the first missing one after logging it,
     * with a toast only for videoId. An early return skips setting fragmentManager and saving the
     * track fields, but bindData still goes on to add the fragment.
     */
    private void initParams() {
        if (ShortVideoConfig.videoId == -1) {
            Toast.makeText(getContext(), "未传入VideoId", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "未传入VideoId");
            return;
        }

        if (TextUtils.isEmpty(ShortVideoConfig.activityInfo.source)) {
            Log.e(TAG, "未传入Source");
            return;
        }

        if (TextUtils.isEmpty(ShortVideoConfig.activityInfo.type)) {
            Log.e(TAG, "未传入Type");
            return;
        }
        FragmentActivity fragmentActivity = null;
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) context;
        }

        // When the context is not a FragmentActivity, fragmentManager keeps its earlier value,
        // which is null on a fresh ActivityInfo.
        if (fragmentActivity != null) {
            ShortVideoConfig.activityInfo.fragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        TrackUtils.saveTrackFields(ShortVideoConfig.activityInfo);
    }

    /**
     * Returns null until initComponentHostView has set the fragment; the JS methods below call it
     * again at each use instead of keeping the result.
     */
    public ShortVideoViewHolder getCurrentShortVideoVh() {
        if (mShortVideoFragment != null) {
            return mShortVideoFragment.getCurrentHolder();
        } else {
            return null;
        }
    }


    @JSMethod
    public void getDuration(JSCallback jsSuccess){
        if (getCurrentShortVideoVh() == null || jsSuccess == null) {
            return;
        }
        Map map = new HashMap(1);
        // Float division keeps the fraction; for example, a holder duration of 15500 is reported
        // as 15.5.
        map.put("result",getCurrentShortVideoVh().getDuration() / 1000f);
        jsSuccess.invoke(map);
    }

    @JSMethod
    public void play(){
        if (getCurrentShortVideoVh() == null ) {
            return;
        }
        getCurrentShortVideoVh().play();
    }

    @JSMethod
    public void pause(){
        if (getCurrentShortVideoVh() == null ) {
            return;
        }
        getCurrentShortVideoVh().pause();
    }

    @JSMethod
    public void replay(){
        if (getCurrentShortVideoVh() == null ) {
            return;
        }
        // The restart runs first, and autoplay is then switched off on the same holder.
        getCurrentShortVideoVh().restart();
        getCurrentShortVideoVh().setAutoPlay(false);
    }

    @JSMethod
    public void getScreenMode(JSCallback jsSuccess){
        if (getCurrentShortVideoVh() == null || jsSuccess == null) {
            return;
        }
        Map map = new HashMap(1);
        // Any state other than full screen is reported as normalScreen.
        if (getCurrentShortVideoVh().isFullScreen()) {
            map.put("result", FULL_SCREEN_MODE);
        } else {
            map.put("result", NORMAL_SCREEN_MODE);
        }
        jsSuccess.invoke(map);

    }

    @JSMethod
    public void getMuted(JSCallback jsSuccess){
        if (getCurrentShortVideoVh() == null || jsSuccess == null) {
            return;
        }
        Map map = new HashMap(1);
        map.put("result",getCurrentShortVideoVh().isMuted());
        jsSuccess.invoke(map);
    }
    /**
     * Unlike the holder-based methods above, this method and the showOrHide methods need no
     * current holder, since the caller is created in the constructor.
     */
    @JSMethod
    public void setMuted(boolean isMuted){
        mVideoHolderCaller.setMuted(isMuted);
    }

    @JSMethod
    public void showOrHideTopMoreBtn(boolean visibility){
        mVideoHolderCaller.showTopMoreBtn(visibility);
    }

    @JSMethod
    public void showOrHideTopDanmakuBtn(boolean visibility){
        mVideoHolderCaller.showTopDanmakuBtn(visibility);
    }
    @JSMethod
    public void showOrHideTopShareBtn(boolean visibility){
        mVideoHolderCaller.showTopShareBtn(visibility);
    }
    @JSMethod
    public void showOrHideTopAutoScroll(boolean visibility){
        mVideoHolderCaller.showTopAutoScroll(visibility);
    }

    /**
     * Weex calls this before bindData; giving the host the id fragment_content lets the
     * transaction in bindData place the fragment in it, and the fragment comes from
     * ShortVideoFragment.getInstance().
     */
    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        mComponentHostView = new FrameLayout(context);
        mComponentHostView.setId(R.id.fragment_content);
        mShortVideoFragment = ShortVideoFragment.getInstance();
        return mComponentHostView;
    }

    @Override
    protected void onHostViewInitialized(FrameLayout host) {
        super.onHostViewInitialized(host);
    }

    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
    }

    /**
     * Adds the fragment only when the context is a FragmentActivity; an exception from the
     * transaction or from the two fragment calls after it is logged and not rethrown.
     */
    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);

        initParams();

        FragmentActivity fragmentActivity = null;
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) context;
        }

        if (fragmentActivity != null) {
            try {
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(mComponentHostView.getId(), mShortVideoFragment);
                // commit schedules the transaction instead of running it at once, so hideCloseBtn
                // and setVideoHolderCaller are called before the fragment is attached.
                transaction.commit();
                mShortVideoFragment.hideCloseBtn();
                mShortVideoFragment.setVideoHolderCaller(mVideoHolderCaller);
            } catch (Exception e) {
                Log.e(TAG, "add fragment failed", e);
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
     * state, where commit would throw.
     */
    @Override
    @JSMethod
    public void destroy() {
        if (mShortVideoFragment != null && getContext() instanceof FragmentActivity) {
            try {
                ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                        .remove(mShortVideoFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e(TAG, "remove fragment failed", e);
            }
        }
        super.destroy();
        // For example, with one live component the count goes from 1 to 0, so fragmentManager and
        // activityInfo are cleared; with two components it goes to 1 and the config stays.
        sInstanceCount--;
        if (sInstanceCount <= 0) {
            if (ShortVideoConfig.activityInfo != null) {
                ShortVideoConfig.activityInfo.fragmentManager = null;
            }
            ShortVideoConfig.activityInfo = null;
        }
        // Runs on every destroy, whatever the count is.
        EventCenter.getInstance().unregister(getContext());
    }

    /**
     * This method and the next three call methods do nothing when there is no current holder;
     * otherwise they forward to that holder's matching action.
     */
    @JSMethod
    public void callReportBtn(){
        if (getCurrentShortVideoVh() == null ) {
            return;
        }
        getCurrentShortVideoVh().clickReportBtn();
    }

    @JSMethod
    public void callDanmakuBtn(){
        if (getCurrentShortVideoVh() == null ) {
            return;
        }
        getCurrentShortVideoVh().clickDanmakuBtn();
    }

    @JSMethod
    public void callShareBtn(){
        if (getCurrentShortVideoVh() == null ) {
            return;
        }
        getCurrentShortVideoVh().clickShareBtn();
    }

    @JSMethod
    public void callEnableAutoScroll(boolean enable){
        if (getCurrentShortVideoVh() == null ) {
            return;
        }
        getCurrentShortVideoVh().setAutoScrollEnabled(enable);
    }

    /**
     * Turns player callbacks into Weex events fired at the component named by instanceId and
     * componentRef. completed records whether playback has completed since the last start, play or
     * prepare, and screenMode records the last switch between full and normal screen.
     */
    public static class ImmersiveVideoListener implements as {
        private boolean completed;
        private boolean fullScreenActive;
        public String instanceId;
        public String componentRef;

        static {
            ModuleInitializer.init(-1747255705);
            ModuleInitializer.init(688755897);
        }

        public ImmersiveVideoListener(String instanceId, String componentRef,long videoID) {
            completed = false;
            fullScreenActive = false;
            this.instanceId = instanceId;
            this.componentRef = componentRef;
        }

        private String screenMode;

        private boolean screenModeListening;  //是否正在监听screenModeChange
        private boolean videoEndOnNormalScreen;  //在videoEnd事件中,是否要监听小屏状态下播放结束
        private boolean finishOnNormalScreen;  //在finish事件中,是否要监听小屏状态下播放结束
        private boolean landscapeListening;    //是否正在监听landscape事件
        private int progress;

        @Override
        public void onVideoClose() {

        }

        @Override
        public void onVideoStart() {
            completed = false;
            WXSDKManager.getInstance().fireEvent(instanceId, componentRef, PLAYING);

        }

        @Override
        public void onVideoPause(final boolean isUserPause) {
            WXSDKManager.getInstance().fireEvent(instanceId, componentRef, PAUSED);

        }

        @Override
        public void onVideoPlay() {
            completed = false;
            WXSDKManager.getInstance().fireEvent(instanceId, componentRef, PLAYING);
        }

        @Override
        public void onVideoSeekTo(final int timeMs) {

        }

        @Override
        public void onVideoPrepared(final Object mp) {
            completed = false;
            WXSDKManager.getInstance().fireEvent(instanceId, componentRef, PREPARED);

        }

        @Override
        public void onVideoError(final Object mp, final int what, final int extra) {
            WXSDKManager.getInstance().fireEvent(instanceId, componentRef, ERROR);

        }

        @Override
        public void onVideoInfo(final Object mp, final int what, final int extra) {
        }

        @Override
        public void onVideoComplete() {
            // A completion fires both finish and end, in that order.
            completed = true;
            WXSDKManager.getInstance().fireEvent(instanceId, componentRef, FINISH);
            WXSDKManager.getInstance().fireEvent(instanceId, componentRef, VIDEOEND);
        }

        @Override
        public void onVideoFullScreen() {
            // fullScreenActive is set only here; the landscape and screenModeChange events fire
            // only while their listening flags are true, and screenMode is updated either way.
            if (!fullScreenActive) {
                fullScreenActive = true;
            }

            if (landscapeListening) {
                //landscape 显示正在播放视频为横屏
                Map map = new HashMap(1);
                map.put(LANDSCAPE, true);
                WXSDKManager.getInstance().fireEvent(instanceId, componentRef, LANDSCAPE, map);
            }

            if (screenModeListening) {
                Map map = new HashMap(1);
                map.put("screenMode", FULL_SCREEN_MODE);
                WXSDKManager.getInstance().fireEvent(instanceId, componentRef, SCREENMODECHANGE, map);
            }
            screenMode = FULL_SCREEN_MODE;
        }

        @Override
        public void onVideoNormalScreen() {
            if (landscapeListening) {
                Map map = new HashMap(1);
                map.put(LANDSCAPE, false);
                WXSDKManager.getInstance().fireEvent(instanceId, componentRef, LANDSCAPE, map);
            }

            // finish and end are fired again on leaving full screen only when isPlaybackEnded,
            // completed and the matching flag all hold.
            if (isPlaybackEnded() && completed && finishOnNormalScreen) {
                WXSDKManager.getInstance().fireEvent(instanceId, componentRef, FINISH);
            }

            if (isPlaybackEnded() && completed && videoEndOnNormalScreen) {
                WXSDKManager.getInstance().fireEvent(instanceId, componentRef, VIDEOEND);
            }

            if (screenModeListening) {
                Map map = new HashMap(1);
                map.put("screenMode", NORMAL_SCREEN_MODE);
                WXSDKManager.getInstance().fireEvent(instanceId, componentRef, SCREENMODECHANGE, map);
            }
            screenMode = NORMAL_SCREEN_MODE;
        }

        @Override
        public void onVideoProgressChanged(int duration, int total, int position) {
            // Keeps the first nonzero position: positions 0, 1200 and 2400 leave progress at 1200,
            // because 0 leaves the field at zero and 1200 then sets it.
            if (progress == 0) {
                progress = position;
            }
        }

        /**
         * Returns false in every case, so both re-fire checks in onVideoNormalScreen are false.
         */
        private boolean isPlaybackEnded() {
            return false;
        }
    }

}
