/*
 * Lays out goods from a BaseAdapter as rows of columns and, on the shop home page, autoplays a
 * muted video over the first goods image that is visible enough. setWeAppComponent registers a
 * local broadcast receiver and schedules checkVideoStatus after 1500 ms. checkVideoStatus compares
 * the activity's shared playing VideoInfo with computeFirstVisibleVideo, then refreshVideo picks
 * play, stop or swap and carries it out through switchPlayStatus. switchPlayStatus inserts a
 * DWVideoView into the item's container, or stops and removes it and shows the cover image again.
 * The receiver and video listener reach the view and activity through weak references and return
 * early once either is gone.
 */
package com.taobao.weapp.nativecomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.util.BaseUtil;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.shop.utils.ShopTrackUtils;
import com.taobao.android.shop.utils.ViewIdGenerator;
import com.taobao.avplayer.VideoLifecycleListener;
import com.taobao.htao.android.R;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponent.customview.DWVideoView;
import com.taobao.weapp.nativecomponent.customview.ViewClickListener;
import com.taobao.weapp.nativecomponent.newdoublegoods.NewDoubleGoodsView;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tb.ComponentRegistry;

/**
 * Base for goods lists laid out as rows of columns from a BaseAdapter. On the shop home page it
 * autoplays the first sufficiently visible video, coordinated across views through the activity's
 * shared playing slot.
 */
public abstract class BaseGoodsView extends LinearLayout implements BaseAdapter.DataObserver {
    /**
     * Used as itemPos when no item qualifies; refreshVideo and computeVideoStatus treat any
     * negative itemPos as nothing to play.
     */
    public static final int NOT_FOUND_INDEX = -1;
    public static final int SINGLE_COLUMN_COUNT = 1;
    public static final int DOUBLE_COLUMN_COUNT = 2;

    /**
     * Status codes shared by computeVideoStatus, refreshVideo and switchPlayStatus;
     * switchPlayStatus treats every value other than PLAY as STOP.
     */
    public static final int PAUSE = 4;
    public static final int PLAY = 1;
    public static final int STOP = 2;
    public static final int RESUME = 3;

    /**
     * canAutoPlay accepts items with this videoSize without consulting the adapter's auto-play
     * flag.
     */
    public static final String STANDARD_VIDEO_SIZE = "1:1";
    public static final String TAG = BaseGoodsView.class.getSimpleName();

    static {
        ComponentRegistry.register(1074049042);
        ComponentRegistry.register(647568030);
    }

    /**
     * Both start at -1 until assigned; itemHeight is the full item height that the visibility test
     * in findFirstVisibleVideoIndex measures against.
     */
    protected int itemWidth = -1;
    protected int itemHeight = -1;

    protected BaseAdapter mAdapter;
    /**
     * Children detached by recycleView, handed back by obtainView oldest first.
     */
    protected List<View> mRecycledViews = new ArrayList<>();
    protected Context mContext;

    protected OnItemClickListener mOnItemClickListener;
    /**
     * Reallocated by isComponentVisible, then overwritten by each row test in
     * findFirstVisibleVideoIndex, so that method needs isComponentVisible to have run first.
     */
    protected Rect scrollBounds;

    // 注册广播监听，用于控制视频播放
    protected boolean isRegistered = false;
    /**
     * registerReceiver only registers while both of these are null and isRegistered is false.
     */
    protected BroadcastReceiver broadcastReceiver;
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * Its data pool decides autoplay; its engine supplies the scroll view for visibility checks
     * and the shop and seller ids for tracking.
     */
    protected WeAppComponent component;

    /**
     * One receiver handles all three actions registered in registerReceiver, and acts only when
     * its context is the shop home page activity.
     */
    private static class WeAppBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<BaseGoodsView> viewRef;
        private WeakReference<Context> contextRef;

        static {
            ComponentRegistry.register(-936937841);
        }

        public WeAppBroadcastReceiver(Context context, BaseGoodsView view) {
            contextRef = new WeakReference<Context>(context);
            viewRef = new WeakReference<BaseGoodsView>(view);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Context cxt = contextRef.get();

            if (TextUtils.isEmpty(action) || cxt == null || !(cxt instanceof ShopHomePageActivity)) {
                return;
            }

            // Shop页面 onStop 时，重新检查视频状态
            if ("com.taobao.android.shop.broadcast.action".equals(action) && intent.getExtras().getBoolean("onStop", false)) {
                // An onStop broadcast makes the view re-run its visibility check, which stops or
                // swaps videos as needed.
                BaseGoodsView view = viewRef.get();
                if (view == null) {
                    return;
                }

                view.checkVideoStatus();
            } else if ("weAppPageOnPause".equals(action)) {
                // 暂停视频播放
                VideoInfo current = ((ShopHomePageActivity)cxt).mPlayingWeAppComponentItem.get();
                // compareAndSet from false to true lets only the first of repeated pause
                // broadcasts call pause; the resume branch flips the flag back the same way, so
                // pause and resume alternate.
                if (current != null && current.dwVideoView != null) {
                    if (current.isVideoPaused.compareAndSet(false, true)) {
                        current.dwVideoView.pause();
                    }
                }
            } else if ("weAppPageOnResume".equals(action)) {
                // 继续视频播放
                VideoInfo current = ((ShopHomePageActivity)cxt).mPlayingWeAppComponentItem.get();
                if (current != null && current.dwVideoView != null) {
                    if (current.isVideoPaused.compareAndSet(true, false)) {
                        current.dwVideoView.resume();
                    }
                }
            }
        }
    }


    /**
     * Attached to every DWVideoView that getVideoView creates; only the error and prepared
     * callbacks do anything.
     */
    private static class VideoStatusListener implements VideoLifecycleListener {

        private WeakReference<BaseGoodsView> viewRef;
        private WeakReference<ShopHomePageActivity> activityRef;

        static {
            ComponentRegistry.register(584329684);
            ComponentRegistry.register(688755897);
        }

        public VideoStatusListener(BaseGoodsView view, ShopHomePageActivity activity) {
            viewRef = new WeakReference<BaseGoodsView>(view);
            activityRef = new WeakReference<ShopHomePageActivity>(activity);
        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoPlay() {

        }

        @Override
        public void onVideoPause(boolean b) {

        }

        @Override
        public void onVideoSeekTo(int i) {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError(Object o, int i, int i1) {

            // On any playback error the activity's current video is stopped through
            // switchPlayStatus, which restores its cover image.
            BaseGoodsView view = viewRef.get();
            ShopHomePageActivity activity = activityRef.get();

            if (view == null || activity == null) {
                return;
            }

            VideoInfo current = activity.mPlayingWeAppComponentItem.get();
            if (current != null) {
                view.switchPlayStatus(current, view.STOP);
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
        public void onVideoProgressChanged(int i, int i1, int i2) {

        }

        @Override
        public void onVideoPrepared(Object o) {
            // The video view is inserted at child index 0, so it draws beneath the cover image;
            // hiding the image once the video is prepared reveals it, and INVISIBLE keeps the
            // image's layout space.
            BaseGoodsView view = viewRef.get();
            if (view == null) {
                return;
            }

            ShopHomePageActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            VideoInfo current = activity.mPlayingWeAppComponentItem.get();
            if (current == null) {
                return;
            }

            View imageView = view.getImageView(current);
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onVideoInfo(Object o, int i, int i1) {

        }
    }

    /**
     * Also fired when an autoplaying video is tapped, with that item's adapter index.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseGoodsView view, View itemView, int itemIndex);
    }

    public BaseGoodsView(Context context) {
        super(context);
        mContext = context;
    }


    public BaseGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * The component must be stored before needAutoPlayVideo reads its data pool; the first video
     * check runs 1500 ms later rather than immediately.
     */
    public void setWeAppComponent(WeAppComponent component) {
        this.component = component;

        if(needAutoPlayVideo()) {
            registerReceiver();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVideoStatus();
                }
            }, 1500);
        }
    }

    /**
     * A null adapter or the one already set is ignored; the observer moves from the old adapter to
     * the new one before the notify, so the initial notification can reach onDataChanged here.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != adapter && adapter != null) {
            if (mAdapter != null) {
                mAdapter.unregisterDataObserver(this);
            }

            mAdapter = adapter;
            mAdapter.registerDataObserver(this);
            mAdapter.notifyDataSetChanged();
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Every child is collected before removeAllViews, because the loop indexes children with
     * getChildAt; the contains check keeps a view from entering the pool twice.
     */
    protected void recycleView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!mRecycledViews.contains(child)) {
                mRecycledViews.add(child);
            }
        }
        removeAllViews();
    }

    /**
     * Returns null when the pool is empty, so callers must be ready to create a fresh view.
     */
    protected View obtainView() {
        if (mRecycledViews.isEmpty()) {
            return null;
        }

        return mRecycledViews.remove(0);
    }

    /**
     * Any adapter change rebuilds the children through the subclass.
     */
    @Override
    public void onDataChanged() {
        initChildView();
    }

    protected abstract void initChildView();

    /**
     * Autoplay needs all three: a shop home page context, a view that is not a NewDoubleGoodsView,
     * and the component's needAutoPlayVideo flag.
     */
    private boolean needAutoPlayVideo() {
        if (!(mContext instanceof ShopHomePageActivity)) {
            return false;
        }

        if (this instanceof NewDoubleGoodsView) {
            return false;
        }

        return ShopUtils.getBooleanValueFromDataPool(component, "needAutoPlayVideo");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * The same receiver is registered under three filters; a second call returns at the guard.
     */
    protected void registerReceiver() {
        // 如果已经注册过广播了，或者上次的页面没有被释放，则不需要注册
        if (localBroadcastManager != null || broadcastReceiver != null || isRegistered) {
            return;
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        broadcastReceiver = new WeAppBroadcastReceiver(mContext, this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("com.taobao.android.shop.broadcast.action"));
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("weAppPageOnPause"));
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("weAppPageOnResume"));
        isRegistered = true;
    }


    /**
     * LocalBroadcastManager.unregisterReceiver drops the receiver from all three filters at once.
     * localBroadcastManager and broadcastReceiver stay assigned, so a later registerReceiver call
     * returns early.
     */
    protected void unregisterReceiver() {
        if (localBroadcastManager != null && broadcastReceiver != null && isRegistered) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
            isRegistered = false;
        }
    }


    /**
     * Off WiFi, only a video owned by this view is stopped and the slot is left as is; on WiFi the
     * first qualifying video is found and refreshVideo reconciles it with the current one.
     */
    private void checkVideoStatus() {
        if (mContext == null || !(mContext instanceof ShopHomePageActivity)) {
            return;
        }
        final ShopHomePageActivity hpa = (ShopHomePageActivity)mContext;
        VideoInfo current = hpa.mPlayingWeAppComponentItem.get();
        if (!ShopUtils.isWiFi(mContext)) {
            if (current == null || current.goodsView != this) {
                return;
            }
            switchPlayStatus(current, STOP);
            return;
        }

        VideoInfo target = computeFirstVisibleVideo();
        refreshVideo(current, target, hpa);
    }

    /**
     * The scroll view's hit rect is loaded into scrollBounds, then getLocalVisibleRect replaces it
     * with this view's visible part; true when any part shows. Without a component, engine or
     * scroll view the answer is false.
     */
    protected boolean isComponentVisible() {
        if (component == null) {
            return false;
        }

        scrollBounds = new Rect();
        WeAppEngine engine = component.getEngine();
        if (engine != null && engine.getScrollView() != null && engine.getScrollView().view != null) {
            engine.getScrollView().view.getHitRect(scrollBounds);
            return getLocalVisibleRect(scrollBounds);
        }

        return false;
    }

    /**
     * Item i lies in row i / getColumnCount(); with two columns item 5 is in row 2. A row passes
     * when its visible height is at least itemHeight minus half the image height; with itemHeight
     * 600 and an image 400 high, 400 px must show. The loop stops at the first passing item that
     * canAutoPlay accepts, so the lowest index wins. Requires mAdapter non-null and scrollBounds
     * allocated, which computeFirstVisibleVideo ensures.
     */
    protected int findFirstVisibleVideoIndex() {
        int result = NOT_FOUND_INDEX;
        for (int i=0; i<mAdapter.getCount(); ++i) {
            LinearLayout row = (LinearLayout)getChildAt(i/getColumnCount());
            if (!row.getLocalVisibleRect(scrollBounds)) {
                continue;
            }
            int imageHeight = getImageHeight(row);

            // A height of zero or less, from a missing or not yet laid out image, skips the item.
            if ((imageHeight > 0)
                    && ((scrollBounds.bottom - scrollBounds.top) >= itemHeight - imageHeight / 2)&& canAutoPlay(i)) {
                    result = i;
                break;
            }
        }
        return result;
    }

    // 计算出第一个可视的视频
    protected VideoInfo computeFirstVisibleVideo() {
        // The target always names this view; its position stays -1 when the component is off
        // screen or there is no adapter.
        VideoInfo target = new VideoInfo();
        target.goodsView = this;
        target.itemPos = NOT_FOUND_INDEX;
        if (!isComponentVisible() || mAdapter == null) {
            return target;
        }

        target.itemPos = findFirstVisibleVideoIndex();

        return target;
    }


    /**
     * No current video gives PLAY. A current video equal to the target gives STOP, which
     * refreshVideo ignores since it is already playing. Same view gives PAUSE when the target has
     * no position and RESUME when it has one. A current video in another view gives 5, which
     * refreshVideo also ignores, so that video keeps playing.
     */
    private int computeVideoStatus(VideoInfo current, VideoInfo target) {
        // case 1
        if (current == null) {
            return PLAY;
        }

        // case 2
        if (current.equals(target)) {
            return STOP;
        }

        // case 3
        if (current.goodsView == target.goodsView) {
            return target.itemPos < 0 ? PAUSE: RESUME;
        }

        // case 5
        return 5;
    }


    private void refreshVideo(VideoInfo current, VideoInfo target, ShopHomePageActivity hpa) {
        // 根据情况生成当前需要执行的状态
        int targetStatus = computeVideoStatus(current, target);

        // PLAY: 当前没有播放的视频，播放第一个可见视频
        // PAUSE: 同一组件内没有可见视频，停止当前播放
        // RESUME: 同一组件内可见视频位置变化，停止当前播放并播放新的视频
        // 其他情况不做处理
        switch (targetStatus) {
            // PLAY with no qualifying item leaves the slot empty, so the next check can try again.
            case PLAY:
                if(target.itemPos >=0) {
                    switchPlayStatus(target, PLAY);
                    hpa.mPlayingWeAppComponentItem.set(target);
                }
                break;
            // Clearing the slot lets any goods view claim it with PLAY on its next check.
            case PAUSE:
                switchPlayStatus(current, STOP);
                hpa.mPlayingWeAppComponentItem.set(null);
                break;
            // Stop comes first so the old video is removed and its cover restored before the new
            // target is played and recorded.
            case RESUME:
                switchPlayStatus(current, STOP);
                switchPlayStatus(target, PLAY);
                hpa.mPlayingWeAppComponentItem.set(target);
                break;
            // STOP and 5 need no change.
            default:
                break;
        }
        return;
    }


    /**
     * Returns without change when the item's container or its cover image cannot be found.
     */
    public void switchPlayStatus(VideoInfo target, int targetStatus) {
        ViewGroup videoContainer = getVideoContainer(target);
        if (videoContainer == null) {
            return;
        }

        View imageView = videoContainer.findViewById(R.id.weapp_goods_image);
        if (imageView == null) {
            return;
        }

        switch (targetStatus) {
            // The video takes the cover image's current size and its layout params, so it fills
            // the same area.
            case PLAY:
                // 直接播放目标

                // 视频播放
                DWVideoView dwVideoView = getVideoView(imageView.getWidth(), imageView.getHeight(), target.itemPos);
                if (dwVideoView == null) {
                    return;
                }

                // A fresh id per created video view.
                dwVideoView.setId(ViewIdGenerator.generateViewId());
                target.dwVideoView = dwVideoView;
                dwVideoView.setLayoutParams(imageView.getLayoutParams());

                // Index 0 puts the video under the cover until onVideoPrepared hides the image.
                videoContainer.addView(dwVideoView, 0);
                target.videoStatus = PLAY;
                break;

            // Any status other than PLAY stops the video, shows the cover and strips video views
            // from the container.
            case STOP:
            default:
                if (target.dwVideoView != null) {
                    target.dwVideoView.stop();
                    target.dwVideoView = null;
                }

                imageView.setVisibility(View.VISIBLE);
                removeVideoView(videoContainer);
                target.videoStatus = STOP;
                break;

        }
    }

    /**
     * Removes children that are DWVideoView instances and leaves the rest.
     */
    protected void removeVideoView(ViewGroup videoContainer) {
        for(int i=0; i<videoContainer.getChildCount(); ++i) {
            if(videoContainer.getChildAt(i) instanceof DWVideoView) {
                videoContainer.removeViewAt(i);
            }
        }
    }

    /**
     * Null without an adapter or for an index outside 0 to count - 1, so the -1 position yields
     * null.
     */
    private GoodsItem getGoodsItem(int index) {
        if (mAdapter == null) {
            return null;
        }

        if (index < 0 || index >= mAdapter.getCount()) {
            return null;
        }

        return (GoodsItem) mAdapter.getItem(index);
    }

    /**
     * findViewById searches the whole row, so in a multi-column row this is the first matching
     * image found; -1 when none exists.
     */
    private int getImageHeight(LinearLayout row) {
        View imageView = row.findViewById(R.id.weapp_goods_image);
        if (imageView == null) {
            return -1;
        }

        return imageView.getHeight();
    }

    /**
     * An item needs valid video info; a 1:1 video always qualifies, any other size only when the
     * adapter's auto-play flag is set.
     */
    protected boolean canAutoPlay(int index) {
        GoodsItem goodsItem = getGoodsItem(index);
        if (goodsItem == null) {
            return false;
        }

        if (!ShopUtils.hasValidVideoInfo(goodsItem)) {
            return false;
        }

        // 视频为正方形
        if (STANDARD_VIDEO_SIZE.equals(goodsItem.videoSize)) {
            return true;
        }

        return mAdapter.getAutoPlayFlag();
    }

    /**
     * Row is itemPos / columns and column is itemPos % columns; with two columns itemPos 5 maps to
     * row 2, child 1. A single-column row is itself the container. Any exception, such as a failed
     * cast, yields null. Rows come from target.goodsView but the column count from this view.
     */
    protected ViewGroup getVideoContainer(VideoInfo target) {
        try {
            // 获取视频画面位置
            int row = target.itemPos / getColumnCount();
            ViewGroup rowViewGroup = (ViewGroup)target.goodsView.getChildAt(row);
            if(rowViewGroup == null) {
                return null;
            }

            if(getColumnCount() == 1) {
                return rowViewGroup;
            }

            return (ViewGroup)rowViewGroup.getChildAt(target.itemPos %getColumnCount());
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the position has no goods item. The video starts muted straight away, one
     * exposure event is sent per created view, and a tap forwards to the item click listener with
     * itemPos.
     */
    protected DWVideoView getVideoView(int width, int height, final int itemPos) {
        final GoodsItem goodsItem = getGoodsItem(itemPos);
        if (goodsItem == null) {
            return null;
        }

        final DWVideoView videoView = new DWVideoView(getContext());
        videoView.setVideoUrl(goodsItem.videoUrl);
        videoView.setVideoId(goodsItem.videoId);
        videoView.setVideoWidth(width);
        videoView.setVideoHeight(height);
        videoView.setFrontCoverUrl(getItemImageUrl(itemPos));

        videoView.setUtParams(buildUTParams(goodsItem.videoId));

        videoView.setMute(true);

        videoView.setVideoLifecycleListener(new VideoStatusListener(BaseGoodsView.this, (ShopHomePageActivity)mContext));

        videoView.start();

        // 提交UT日志
        commitUTVideoExporse(goodsItem);

        videoView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick() {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseGoodsView.this, videoView, itemPos);
                }
            }
        });

        return videoView;
    }

    protected String getItemImageUrl(int index) {
        GoodsItem goodsItem = getGoodsItem(index);

        return goodsItem == null ? null : goodsItem.imgUrl;
    }

    /**
     * Default of two columns; it drives every item-to-row and item-to-column mapping here.
     */
    protected int getColumnCount() {
        return DOUBLE_COLUMN_COUNT;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Sends one video exposure event for the item; null is ignored.
     */
    private void commitUTVideoExporse(GoodsItem item) {
        if(null == item) {
            return;
        }

        String utParam = getVideoShowUTArgs(item.videoId, item.interactiveVideoId);
        ShopTrackUtils.commitEvent("Page_DWVideo", "Page_DWVideo_Button-videoShow", utParam);
    }

    /**
     * Built pair by pair through BaseUtil from a null start, in the fixed order page, shop_id,
     * seller_id, videoId, interactId, mediaType; needs a non-null component.
     */
    private String getVideoShowUTArgs(String videoId, String interactId) {
        String ret = null;
        ret = BaseUtil.joinKeyValuePairToString(ret, BaseUtil.joinString("page", "SHOP", "="), ",");
        ret = BaseUtil.joinKeyValuePairToString(ret, BaseUtil.joinString("shop_id", ShopUtils.getShopIdFromWeAppJson(component.getEngine()), "="), ",");
        ret = BaseUtil.joinKeyValuePairToString(ret, BaseUtil.joinString("seller_id", ShopUtils.getSellerIdFromWeAppJson(component.getEngine()), "="), ",");
        ret = BaseUtil.joinKeyValuePairToString(ret, BaseUtil.joinString("videoId" , videoId, "="), ",");
        ret = BaseUtil.joinKeyValuePairToString(ret, BaseUtil.joinString("interactId" , interactId, "="), ",");
        ret = BaseUtil.joinKeyValuePairToString(ret, BaseUtil.joinString("mediaType" , "1", "="), ",");
        return ret;
    }

    /**
     * Four tracking parameters handed to the video view; the shop and seller ids come from the
     * component's engine.
     */
    private HashMap<String, String> buildUTParams(String videoId) {
        HashMap<String, String> utParams = new HashMap<>(4);
        utParams.put("video_id", videoId);
        utParams.put("page", "shop");
        utParams.put("shop_id", ShopUtils.getShopIdFromWeAppJson(component.getEngine()));
        utParams.put("seller_id", ShopUtils.getSellerIdFromWeAppJson(component.getEngine()));
        return utParams;
    }

    /**
     * Used by VideoStatusListener to find the cover image to hide once playback is prepared.
     */
    public View getImageView(VideoInfo current) {
        ViewGroup videoContainer = getVideoContainer(current);
        if (videoContainer == null) {
            return null;
        }

        return videoContainer.findViewById(R.id.weapp_goods_image);
    }

    /**
     * The video is stopped and the slot cleared only when this view owns the playing video;
     * mContext is read for that before it is set to null below.
     */
    public void onDestroy() {
        // 销毁时如果存在正在播放的视频，则停止播放
        if (mContext != null && (mContext instanceof ShopHomePageActivity)) {
            final ShopHomePageActivity hpa = (ShopHomePageActivity) mContext;
            VideoInfo current = hpa.mPlayingWeAppComponentItem.get();
            if (current != null && current.goodsView == this && current.dwVideoView != null) {
                current.dwVideoView.stop();
                hpa.mPlayingWeAppComponentItem.set(null);
            }
        }

        // With mContext null, checkVideoStatus and needAutoPlayVideo return early from here on.
        mContext = null;
        unregisterReceiver();
        removeAllViews();
        mOnItemClickListener = null;
        if (mRecycledViews != null) {
            mRecycledViews.clear();
            mRecycledViews = null;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataObserver(this);
            mAdapter = null;
        }
    }
}
