/*
 * Renders a WeApp component that shows a muted, looping, auto-playing GIF-style video over a cover
 * image, and plays or pauses it in response to local broadcasts. bindingData copies the video,
 * cover and link strings plus the seller and shop ids out of the component's data binding; init
 * registers the broadcast receiver, loads the cover, and on the UI thread builds a GifInstance
 * from those fields and adds its view. The receiver starts the video the first time it is found
 * visible, sending an exposure event, and later resumes or pauses it. A video error and destroy
 * both drop the GifInstance, and destroy also unregisters the receiver.
 */
package com.taobao.android.shop.features.homepage.view.widgets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.shop.utils.EngineIdUtils;
import com.taobao.android.shop.utils.ShopTrackUtils;
import com.taobao.avplayer.GifInstance;
import com.taobao.avplayer.VideoLifecycleListener;
import com.taobao.htao.android.R;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class ShopWeAppVideoGifView extends WeAppComponent {

    private static final String TAG = "ShopWeAppVideoGifView";

    private TUrlImageView ivCover;
    private GifInstance gifInstance;

    private WeAppBroadcastReceiver broadcastReceiver;
    private String videoUrl;
    private String videoId;
    private String coverImageUrl;
    private String linkUrl;
    private int gifWidth, gifHeight;
    private String userId;
    /**
     * Numeric form of userId for the video builder; stays 0 when userId is not a number.
     */
    private long userIdNumber;
    private String shopId;
    /**
     * True until the first start; later visible broadcasts resume instead of starting, so the
     * exposure event is sent at most once.
     */
    private boolean isGifFirstPlay = true;

    private static final String VIDEO_URL_KEY = "animation_url";
    private static final String VIDEO_ID_KEY = "animation_id";
    private static final String COVER_URL_KEY = "animation_pic";
    private static final String LINK_URL_KEY = "link_url";

    static {
        ComponentRegistry.register(1423138518);
    }

    public ShopWeAppVideoGifView(Activity context, WeAppComponentDO componentDO, View renderView, WeAppEngine weAppEngine, Map<String, Object> initData) {
        super(context, componentDO, renderView, weAppEngine, initData);
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        // Without a data manager every bound field keeps its previous value, which is null for a
        // new component.
        if (mDataManager == null) {
            return;
        }
        Object urlObj = mDataManager.getObjectFormDataBinding(VIDEO_URL_KEY);
        videoUrl = urlObj != null ? urlObj.toString() : null;
        Object idObj = mDataManager.getObjectFormDataBinding(VIDEO_ID_KEY);
        videoId = idObj != null ? idObj.toString() : null;
        Object coverImageUrlObj = mDataManager.getObjectFormDataBinding(COVER_URL_KEY);
        coverImageUrl = coverImageUrlObj != null ? coverImageUrlObj.toString() : null;
        Object linkUrlObj = mDataManager.getObjectFormDataBinding(LINK_URL_KEY);
        linkUrl = linkUrlObj != null ? linkUrlObj.toString() : null;
        userId = EngineIdUtils.getUserId(engine);
        // A null userId skips parsing and leaves userIdNumber unchanged; a non-numeric one sets it
        // to 0.
        if (userId != null) {
            try {
                userIdNumber = Long.parseLong(userId);
            } catch (NumberFormatException ne) {
                userIdNumber = 0;
            }
        }
        shopId = EngineIdUtils.getShopId(engine);
        // The style manager's width and height, converted with px2dipByWidth, size both the
        // GifInstance and its view's layout params.
        gifHeight = ViewUtils.px2dipByWidth(mStyleManager.getHeight());
        gifWidth = ViewUtils.px2dipByWidth(mStyleManager.getWidth());
    }

    @Override
    protected void initView() {
        super.initView();
        // The cover image lives in this inflated frame, and the video view is later added to the
        // same frame.
        view = LayoutInflater.from(context).inflate(R.layout.shop_wa_videogif, null);
        ivCover = (TUrlImageView) view.findViewById(R.id.cover_image);
        ivCover.setSkipAutoSize(false);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void init() {
        super.init();
        // Registering before the GifInstance exists causes no video calls, because every receiver
        // branch checks gifInstance for null first.
        registerReceiver();
        ivCover.setImageUrl(coverImageUrl);
        if (context == null) {
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise; building the GifInstance and attaching its view both happen there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    TLog.loge(TAG, "cannot create gif instance(context == null) shopId=" + shopId +", userId=" + userId);
                    return;
                }
                createGifInstance();
                // With isCover false the video view, added after the cover, sits above it.
                addVideoView(false);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroying and nulling the instance turns later broadcasts and error callbacks into
        // no-ops for the video.
        if (gifInstance != null) {
            gifInstance.destroy();
            gifInstance = null;
        }
        unregisterReceiver();
        broadcastReceiver = null;
    }

    private void createGifInstance() {
        // Uses the fields filled in by bindingData; any of them that are still null are passed to
        // the builder as they are.
        GifInstance.Builder builder = new GifInstance.Builder(context);
        builder.setVideoId(videoId);
        builder.setVideoUrl(videoUrl);
        builder.setCoverUrl(coverImageUrl);
        builder.setNeedFrontCover(true);
        builder.setLinkUrl(linkUrl);
        builder.setFrom("SHOP");
        builder.setUserId(userIdNumber);
        builder.setMute(true);
        builder.setUtParams(createVideoUtParams());
        builder.setLooping(true);
        builder.setWidth(gifWidth);
        builder.setHeight(gifHeight);
        builder.setAutoPlay(true);
        gifInstance = builder.build();
        // If build yields null, gifInstance stays null, which addVideoView and the receiver treat
        // as no video.
        if (gifInstance != null) {
            gifInstance.setVideoLifecycleListener(new GifVideoListener());
            gifInstance.prepare();
        }
    }

    private void addVideoView(boolean isCover) {
        if (gifInstance == null) {
            return;
        }

        View videoView = gifInstance.getView();
        // A view can have only one parent, so it is detached before being added again.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }

        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(gifWidth, gifHeight);

        ((ViewGroup) view).addView(videoView, llp);
        // Passing true brings the cover image back above the video.
        if (isCover && ivCover != null) {
            ((ViewGroup) view).bringChildToFront(ivCover);
        }
    }

    private HashMap<String, String> createVideoUtParams() {
        // Tracking parameters built fresh on each call, so they reflect the current ids.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("video_id", videoId);
        params.put("shop_id", shopId);
        params.put("seller_id", userId);
        params.put("mediaType", "4");
        params.put("page", "shop");
        params.put("spm", ShopTrackUtils.getSpm(this));
        return params;
    }

    /**
     * Only errors are handled; the start, play and complete callbacks do nothing.
     */
    private class GifVideoListener implements VideoLifecycleListener {

        static {
            ComponentRegistry.register(1416795599);
            ComponentRegistry.register(1497191039);
        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoPlay() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError(Object o, int i, int i1) {
            Log.e(TAG, "video error");
            // Removing the video view leaves the cover image showing in its place.
            if (gifInstance != null && gifInstance.getView() != null) {
                ((ViewGroup) view).removeView(gifInstance.getView());
                gifInstance.destroy();
                gifInstance = null;
            }
        }
    }

    private void registerReceiver() {
        LocalBroadcastManager lbmInstance = LocalBroadcastManager.getInstance(context);
        if (broadcastReceiver == null) {
            broadcastReceiver = new WeAppBroadcastReceiver();
        }
        // The same receiver instance is registered for three actions; the single
        // unregisterReceiver call in destroy removes all three registrations.
        lbmInstance.registerReceiver(broadcastReceiver, new IntentFilter("com.taobao.android.shop" +
                ".broadcast.action"));
        lbmInstance.registerReceiver(broadcastReceiver, new IntentFilter("weAppPageOnPause"));
        lbmInstance.registerReceiver(broadcastReceiver, new IntentFilter("weAppPageOnResume"));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager lbmInstance = LocalBroadcastManager.getInstance(context);
        if (lbmInstance != null) {
            lbmInstance.unregisterReceiver(broadcastReceiver);
        }
    }

    private boolean isVideoVisible() {
        Rect visibleRect = new Rect();
        // A missing view, engine, scroll view or scroll view's view counts as not visible.
        if (view != null && engine != null && engine.getScrollView() != null && engine.getScrollView().view != null) {
            engine.getScrollView().view.getHitRect(visibleRect);
            // getLocalVisibleRect returns true when some part of the cover image is on screen; the
            // component's frame must also be VISIBLE.
            if (ivCover.getLocalVisibleRect(visibleRect) && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private class WeAppBroadcastReceiver extends BroadcastReceiver {
        static {
            ComponentRegistry.register(736521035);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.taobao.android.shop.broadcast.action":
                    // Only broadcasts whose onStop extra is true trigger a visibility check: the
                    // first visible one starts playback and sends the exposure, later ones resume,
                    // and an off-screen check pauses.
                    if (intent.getExtras().getBoolean("onStop")) {
                        if (gifInstance != null) {
                            if (isVideoVisible()) {
                                if (isGifFirstPlay) {
                                    gifInstance.start();
                                    isGifFirstPlay = false;
                                    commitVideoExposureIfNeeded();
                                } else {
                                    gifInstance.resume();
                                }
                            } else {
                                gifInstance.pause();
                            }
                        }
                    }
                    break;
                // A page pause always pauses, whatever the visibility.
                case "weAppPageOnPause":
                    if (gifInstance != null) {
                        gifInstance.pause();
                    }
                    break;
                case "weAppPageOnResume":
                    if (gifInstance != null) {
                        // On page resume, playback resumes only if the cover is visible, so an
                        // off-screen video stays paused.
                        if(isVideoVisible()) {
                            gifInstance.resume();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void commitVideoExposureIfNeeded() {
        // The parameter map is sent in HashMap.toString form, as {key=value, ...}.
        ShopTrackUtils.sendExpose("Page_DWVideo_Button-videopicShow","Page_DWVideo", createVideoUtParams().toString());
    }
}
