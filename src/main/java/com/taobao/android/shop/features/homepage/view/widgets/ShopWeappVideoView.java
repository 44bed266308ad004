/*
 * Embeds a video player in a page component: a cover image, the player's view laid over it, and a
 * one-pixel marker line at mid-height used to test whether the video is on screen. Data binding
 * reads the cover, URL and ids and builds an analytics argument string. Init then builds the
 * player from those values on the UI thread, attaches its view and registers a local broadcast
 * receiver. On a broadcast carrying onStop=true while on Wi-Fi with no live small window, the
 * player autoplays muted when the marker is visible, playback has not completed and a downgrade
 * flag is off, or pauses when the marker is not visible. The receiver follows the host activity's
 * resume and stop, and completion shows a replay and share layer over the player.
 */
package com.taobao.android.shop.features.homepage.view.widgets;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.avplayer.common.IDWHookStartListener;
import com.taobao.avplayer.common.IDWRootViewClickListener;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCoverBean;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.htao.android.R;
import com.taobao.taolive.api.ITBLiveService;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

import java.util.HashMap;
import java.util.Map;

public class ShopWeappVideoView extends WeAppComponent implements Application.ActivityLifecycleCallbacks {

    private ImageView ivView;
    private TBDWInstance dwInstance;
    private FrameLayout flRootVideo;
    /**
     * Height in dip, taken from the style; it sizes the player and places the marker line at half
     * of it.
     */
    private int height;
    private String videoUrl;
    private String videoId; // 视频id
    private String interactiveId; // 互动视频id
    private String sellerId;
    private String shopId;
    private String imageUrl; // 视频封面图
    /**
     * Analytics arguments shared by every click and exposure event, built once in bindingData.
     */
    private StringBuilder utArgs;
    /**
     * One-pixel-high marker line whose visibility stands for the visibility of the video's middle
     * row.
     */
    private View coverView;
    private BroadcastReceiver scrollReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set together with the two receiver fields; all three are reset in unregisterReceiver.
     */
    private boolean isRegistered;
    /**
     * Set once the first-play event is logged; both the start hook and the receiver check it, so
     * the event is sent once per component.
     */
    private boolean firstPlay; //是否第一次播放
    /**
     * True from onVideoComplete until a start, play, pause, prepare, error, tap or replay clears
     * it; while true the receiver will not autoplay.
     */
    private boolean mComplete;  // 是否播放完毕
    private ViewGroup vgVideoComplete;  // 播放完毕自定义的layout


    public ShopWeappVideoView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void init() {
        super.init();
        videoUtExposure();
        // Registered on the application, so callbacks arrive for every activity; the handlers
        // compare against context, and destroyVideoView removes the registration.
        context.getApplication().registerActivityLifecycleCallbacks(this);
        // createDWInstance must run before attachSilentVideoView, which reads the player's view;
        // it also reads height, videoUrl and the ids, so it relies on bindingCSS and bindingData
        // having set them.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createDWInstance();
                attachSilentVideoView();
                registerReceiver();
            }
        });

    }

    // 直播小窗是否正在显示
    private boolean existLiveVideo() {
        // A missing service or any exception during lookup or query yields false, which lets
        // autoplay go ahead.
        boolean result = false;
        try {
            ITBLiveService liveService = AliAdaptServiceManager.getInstance().findAliAdaptService(ITBLiveService.class);
            if (liveService != null) {
                result = liveService.isSmallWindowShow();
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivView.setLayoutParams(imageParam);
        // Each broadcast whose extras carry onStop=true is handled this way; a broadcast without
        // the flag does nothing.
        height = ViewUtils.px2dipByWidth(mStyleManager.getHeight());
        coverView = new View(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
        // For a height of 200 the marker sits 100 from the top, across the middle of the video
        // area.
        lp.topMargin = height / 2;
        ((ViewGroup)view).addView(coverView, lp);
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        imageUrl = mDataManager.getStringFromDataBinding("coverUrl");
        videoUrl = mDataManager.getStringFromDataBinding("videoUrl");
        videoId = mDataManager.getStringFromDataBinding("videoId");
        interactiveId = mDataManager.getStringFromDataBinding("interactiveVideoId");
        // Asks the engine to load the cover image into ivView; the same URL also becomes the
        // player's front cover.
        engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_IMAGE, this,ivView,imageUrl);
        sellerId = ShopUtils.getSellerIdFromWeAppJson(engine);
        shopId = ShopUtils.getShopIdFromWeAppJson(engine);
        // With seller 12, shop 34, video 56 and no interactive id this gives
        // "seller_id=12,shop_id=34,video_id=56,interactId=null,page=shop,mediaType=1", since
        // appending a null String writes "null".
        utArgs = new StringBuilder();
        utArgs.append("seller_id=")
              .append(sellerId)
              .append(",shop_id=")
              .append(shopId)
              .append(",video_id=")
              .append(videoId)
              .append(",interactId=")
              .append(interactiveId)
              .append(",page=")
              .append("shop")
              .append(",mediaType=")
              .append("1");
    }



    @Override
    protected void initView() {
        // With a null context no view is created, and later steps that cast view will fail.
        if (context != null) {
            view = new FrameLayout(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            ivView = new ImageView(context);
            ((ViewGroup)view).addView(ivView);
        }
    }

    private void createDWInstance() {
        if (context != null) {
            // Sets the player library's static application reference before any instance is built.
            DWSystemUtils.sApplication = context.getApplication();
            TBDWInstance.TBBuilder builder = new TBDWInstance.TBBuilder(context);
            builder.setHeight(height);
            builder.setWidth(ShopViewUtils.getWidth());
            builder.setVideoUrl(videoUrl);
            builder.setBizCode("SHOP");
            builder.setVideoSource("TBVideo");
            builder.setVideoId(videoId);
            builder.setMuteIconDisplay(true);
            builder.setShowInteractive(true);
            // The seller and interactive ids are passed as longs only when non-empty; otherwise
            // the builder keeps its defaults.
            if (!TextUtils.isEmpty(sellerId)) {
                builder.setUserId(Long.parseLong(sellerId));
            }
            if (!TextUtils.isEmpty(interactiveId)) {
                builder.setInteractiveId(Long.parseLong(interactiveId));
            }
            builder.setNeedFrontCover(true);
            DWFrontCover frontCover = new DWFrontCover();
            // The front cover carries the cover image URL, so the player shows it before playback
            // starts.
            DWFrontCoverBean dwFrontCoverBean = new DWFrontCoverBean(0L, null, imageUrl);
            frontCover.setFrontCoverView(dwFrontCoverBean);
            builder.setFrontCoverData(frontCover);

            HashMap<String, String> map = new HashMap<>();
            map.put("video_id", videoId);
            map.put("page", "shop");
            map.put("shop_id", shopId);
            map.put("seller_id", sellerId);
            builder.setUTParams(map);
            dwInstance = builder.create();
            dwInstance.hideCloseView();
            dwInstance.setVideoLifecycleListener(new VideoPlayerLifecycleImp());
            dwInstance.setRootViewClickListener(new VideoTouchImp());
            // Returns false when a video URL exists, after logging the first play once and
            // clearing mComplete; with an empty URL it returns true and does neither.
            dwInstance.setHookStartListener(new IDWHookStartListener() {
                @Override
                public boolean start() {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        if (!firstPlay) {
                            firstPlayUtClick();
                            firstPlay = true;
                        }
                        mComplete = false;
                        return false;
                    }
                    return true;
                }
            });

            // Stores this component in the activity's weAppVideo field via reflection.
            ReflectionUtils.setValue(context,"weAppVideo",this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Identity check, because the application delivers callbacks for every activity; resume
        // re-registers the receiver and stop removes it, so no broadcasts are handled while the
        // host is stopped.
        if (activity == context) {
            registerReceiver();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == context) {
            unregisterReceiver();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void attachSilentVideoView() {
        if (dwInstance != null) {
            // The player's view is detached from any previous parent first, since a view may have
            // only one parent and addView would throw otherwise.
            flRootVideo = (FrameLayout) dwInstance.getView();
            ViewParent parent = flRootVideo.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(flRootVideo);
            }
            ((ViewGroup)view).addView(flRootVideo);
            ((FrameLayout.LayoutParams)flRootVideo.getLayoutParams()).topMargin = 0;
        }
    }

    @Override
    public void destroy() {
        // The receiver goes first so no broadcast reaches the player while it is being torn down.
        unregisterReceiver();
        destroyVideoView();
        super.destroy();
    }

    public void destroyVideoView() {
        // Also callable on its own; it drops the lifecycle registration, detaches the player's
        // view and destroys the player, leaving dwInstance null so every later null check skips
        // it.
        context.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (flRootVideo != null && flRootVideo.getParent() != null) {
            ((ViewGroup) flRootVideo.getParent()).removeView(flRootVideo);
        }
        if (dwInstance != null) {
            dwInstance.destroy();
            dwInstance = null;
        }
        dwInstance = null;
    }

    private void registerReceiver() {
        // Registers only when nothing is registered; after unregisterReceiver clears the fields,
        // the next resume registers a new receiver.
        if (localBroadcastManager == null && scrollReceiver == null && !isRegistered) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            scrollReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    boolean onStop = bundle.getBoolean("onStop", false);
                    if (onStop) {
                        if (ShopUtils.isWiFi(ctx) && !existLiveVideo()) {
                            if (dwInstance != null) {
                                if (isVideoVisible() && !mComplete && !existLiveVideo()) {
                                    // A true VideoDowngrade value in the data pool turns autoplay
                                    // off entirely.
                                    if (!ShopUtils.getBooleanValueFromDataPool(ShopWeappVideoView.this, "VideoDowngrade")) {
                                        // States 2, 5 and 4 resume with playVideo; states 0, 3, 6
                                        // and 8 start with start(); any other state is left alone.
                                        if (dwInstance.getVideoState() == 2
                                                || dwInstance.getVideoState() == 5
                                                || dwInstance.getVideoState() == 4) {
                                            dwInstance.mute(true);
                                            dwInstance.showOrHideInteractive(false);
                                            dwInstance.playVideo();
                                        } else if (dwInstance.getVideoState() == 0
                                                || dwInstance.getVideoState() == 3
                                                || dwInstance.getVideoState() == 6
                                                || dwInstance.getVideoState() == 8) {
                                            dwInstance.mute(true);
                                            dwInstance.showOrHideInteractive(false);
                                            if (!firstPlay) {
                                                firstPlayUtClick();
                                                firstPlay = true;
                                            }
                                            dwInstance.start();
                                        }
                                    }
                                } else if (!isVideoVisible()) {
                                    dwInstance.pauseVideo();
                                }

                            }
                        }
                    }
                }
            };
            localBroadcastManager.registerReceiver(scrollReceiver, new IntentFilter("com.taobao.android.shop.broadcast.action"));
            isRegistered = true;
        }
    }

    /**
     * Nulls both fields so registerReceiver's guard passes again later.
     */
    private void unregisterReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(scrollReceiver);
            isRegistered = false;
            scrollReceiver = null;
            localBroadcastManager = null;
        }
    }

    private void shopVideoUtClick(String action) {
        ShopUTUtils.ShopUtClickOnHomePage(
                "Button",
                action,
                utArgs.toString());
    }

    private void videoUtExposure() {
        ShopUTUtils.utExposureEvent("Page_DWVideo_Button-videoShow",
                utArgs.toString());
        ShopUTUtils.utExposureEvent("Page_Shop_Button-videoShow",
                utArgs.toString());
    }

    /**
     * Adds the spm value when one exists, giving e.g. "...,mediaType=1,spm=x"; otherwise it sends
     * the plain click event.
     */
    private void firstPlayUtClick(){
        String spm = ShopUTUtils.getSpmValue(this);
        if(!TextUtils.isEmpty(spm)){
            ShopUTUtils.ShopUtClickOnHomePage(
                    "Button",
                    "videoFirstPlay",
                    utArgs + ",spm="+spm);
        }else{
            shopVideoUtClick("videoFirstPlay");
        }

    }

    /**
     * A tap starts playback and, when the player is muted, unmutes it and shows the interactive
     * layer, undoing what autoplay set; it returns false in every case.
     */
    private class VideoTouchImp implements IDWRootViewClickListener {

        @Override
        public boolean hook() {
            if (dwInstance != null) {
                dwInstance.start();
                mComplete = false;
            }
            if (dwInstance != null && dwInstance.isMute()) {
                dwInstance.mute(false);
                dwInstance.showOrHideInteractive(true);
            }
            return false;
        }
    }

    /**
     * Returns false when the engine or its scroll view is absent; otherwise getLocalVisibleRect on
     * the marker line decides, overwriting temp with the marker's visible part.
     */
    private boolean isVideoVisible() {
        boolean local = false;
        Rect temp = new Rect();
        if (engine != null && engine.getScrollView() != null && engine.getScrollView().view != null) {
            engine.getScrollView().view.getHitRect(temp);
            local = coverView.getLocalVisibleRect(temp);
        }
        return local;
    }

    /**
     * Every playback callback that runs code, other than completion, clears mComplete, so only
     * completion blocks autoplay.
     */
    private class VideoPlayerLifecycleImp implements View.OnClickListener, IDWVideoLifecycleListener {

        @Override
        public void onVideoPause(boolean isPlaying) {
            mComplete = false;
        }

        @Override
        public void onVideoPlay() {
            mComplete = false;
        }

        @Override
        public void onVideoSeekTo(int position) {

        }

        @Override
        public void onVideoPrepared(Object mp) {
            mComplete = false;
        }

        @Override
        public void onVideoError(Object mp, int what, int extra) {
            mComplete = false;
        }

        @Override
        public void onVideoInfo(Object mp, int what, int extra) {

        }

        @Override
        public void onVideoFullScreen() {

        }

        @Override
        public void onVideoNormalScreen() {

        }

        @Override
        public void onVideoProgressChanged(int currentPosition, int bufferPercent, int total) {
        }

        @Override
        public void onVideoStart() {
            mComplete = false;
        }

        @Override
        public void onVideoComplete() {
            if (dwInstance != null && context != null) {
                mComplete = true;
                // The completion layout is inflated again on each completion and added as a cover
                // over the player; being clickable, it takes taps itself.
                vgVideoComplete = (ViewGroup) context.getLayoutInflater().inflate(R.layout.shop_weapp_video_layout, null);
                vgVideoComplete.setClickable(true);
                if (dwInstance != null) {
                    dwInstance.addCoverView(vgVideoComplete, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ivView.setLayoutParams(imageParam);
                // Both buttons report to this listener, which decides by view id in onClick.
                vgVideoComplete.findViewById(R.id.ll_shop_video_repeat).setOnClickListener(this);
                vgVideoComplete.findViewById(R.id.ll_shop_video_share).setOnClickListener(this);
            }
        }

        @Override
        public void onVideoClose() {

        }

        @Override
        public void onClick(View v) {
            // Replay removes the completion cover and replays. Share leaves full screen first,
            // then needs the host to be a ShopHomePageActivity and skips sharing when its root
            // payload is null.
            if (dwInstance != null) {
                int id = v.getId();
                if (id == R.id.ll_shop_video_repeat) {
                    shopVideoUtClick("videoReplay");
                    dwInstance.removeCoverView(vgVideoComplete);
                    dwInstance.replay();
                    mComplete = false;
                } else if (id == R.id.ll_shop_video_share) {
                    shopVideoUtClick("videoShare");
                    if (dwInstance.isFullScreen()) {
                        dwInstance.toggleScreen();
                    }
                    ShopRootModel.RootPayload dataManager = ((ShopHomePageActivity) (context)).getRootPayload();
                    if(dataManager != null){
                        ShareContent content = new ShareContent();
                        content.url = "https://shop.mall.example/shop/shop_index.htm?user_id="+sellerId;
                        content.description=dataManager.shopName+"制作的视频";
                        content.imageUrl=imageUrl;
                        content.title="我在手机淘宝看到一个视频";
                        content.shareScene="shop";
                        content.businessId="53";
                        ShareBusiness.share(context,"分享到", content, null);
                    }
                }
            }
        }
    }
}
