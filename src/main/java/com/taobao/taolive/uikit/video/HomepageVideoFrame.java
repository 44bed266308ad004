/*
 * Keeps one shared, muted live-video card: a rounded container inflated from a layout, holding a
 * media player proxy. getInstance creates it lazily, and only when the config allows short video,
 * the CPU check passes and the network is not mobile. startVideo loads media info and plays. When
 * rendering begins, listeners get event 1, and a stop is scheduled for 10 seconds later, followed
 * by event 2. Surface loss sends event 8 and releases the player, and destroy sends event 16 and
 * tears the singleton down. Listeners subscribe with a bitmask of event types, and
 * setVideoEventListener replaces them all.
 */
package com.taobao.taolive.uikit.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.htao.android.R;
import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.QualityLiveItem;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.uikit.common.IHandler;
import com.taobao.taolive.uikit.common.WeakHandler;
import com.taobao.taolive.uikit.homepage.TextureVideoViewOutlineProvider;
import com.taobao.taolive.uikit.livecard.LiveEvent;
import com.taobao.taolive.uikit.livecard.VideoViewAdapter;
import com.taobao.taolive.uikit.mtop.LiveInfoItem;
import com.taobao.taolive.uikit.mtop.QualitySelectItem;
import com.taobao.taolive.uikit.utils.AndroidUtils;
import com.taobao.taolive.uikit.utils.TBOrangeConfig;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class HomepageVideoFrame implements IHandler {

    /**
     * Built with the context of the first successful getInstance call and kept until destroy
     * clears it.
     */
    private static HomepageVideoFrame mFrameInstance;
    private View mRoundRectVideoView;
    private int mRadius;
    private MediaPlayViewProxy mVideoView;
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Each entry pairs a listener with a bitmask; informListenersOnVideoEvent matches event types
     * against that mask.
     */
    ArrayList<EventCallback> mEventCallbacks = new ArrayList<>();

    /**
     * The context must be an Activity, since it is cast for the player proxy; a plain Context
     * throws ClassCastException.
     */
    private HomepageVideoFrame(Context context, String subBusinessType, int scenarioType) {
        mRoundRectVideoView = LayoutInflater.from(context).inflate(
                R.layout.tbliveuikit_home_card_video_frame, null);
        mVideoView = new MediaPlayViewProxy((Activity) context, false, "TBLive");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout) mRoundRectVideoView).addView(mVideoView.getView(), lp);
        VideoViewAdapter adapter = new VideoViewAdapter();
        mVideoView.setConfigAdapter(adapter);
        mVideoView.setLogAdapter(adapter);
        mVideoView.setRenderType(false, 2, 0, 0, 0);
        mVideoView.setSubBusinessType(subBusinessType);
        mVideoView.setScenarioType(scenarioType);
        mVideoView.setMuted(true);
        mVideoView.registerOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, long what, long arg2, long arg3, Object obj) {
                // Only info code 3 is handled; every other code is ignored.
                switch ((int) what) {
                    case 3:
                        if (mVideoView != null) {
                            informListenersOnVideoEvent(1);
                            if (mHandler != null) {
                                // Caps playback at 10 seconds; the runnable checks mVideoView
                                // again because destroy may have nulled it while the delay was
                                // pending.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mVideoView != null) {
                                            stopVideo();
                                            informListenersOnVideoEvent(2);
                                        }
                                    }
                                }, 10000);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mVideoView.setSurfaceListener(new TaoLiveVideoView.SurfaceListener() {
            @Override
            public void onSurfaceDestroyed() {
                // Listeners hear event 8 first, then pending delayed stops are cancelled so they
                // cannot act on the player released just below.
                informListenersOnVideoEvent(8);
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                if (mVideoView != null) {
                    mVideoView.release();
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    public View getRoundRectVideoView() {
        return mRoundRectVideoView;
    }

    /**
     * Returns silently when the CPU check fails, when mediaLiveInfo is null, or after destroy has
     * nulled the player. The outline is rebuilt only when the radius changes; since mRadius starts
     * at 0, a radius of 0 never installs one. Outline clipping needs Lollipop or later.
     */
    public void startVideo(MediaLiveInfo mediaLiveInfo, String feedId, int videoRadius) {
        if (!AndroidUtils.isArmV7CpuType()) {
            return;
        }
        boolean vaild = mediaLiveInfo != null && (mVideoView != null);
        if (!vaild) {
            return;
        }
        mVideoView.setFeedId(feedId);
        mVideoView.setMediaInfoData(mediaLiveInfo, null);
        mVideoView.setup();
        mVideoView.start();
        if (videoRadius != mRadius) {
            mRadius = videoRadius;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mVideoView.getView() != null) {
                mVideoView.getView().setOutlineProvider(new TextureVideoViewOutlineProvider(mRadius));
                mVideoView.getView().setClipToOutline(true);
            }
        }
    }

    /**
     * Releases the player and cancels the pending 10-second auto-stop; it sends no event itself,
     * as only the auto-stop runnable reports event 2.
     */
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unlike stopVideo, this keeps pending handler posts, so a scheduled auto-stop can still run
     * later.
     */
    public void release() {
        if (mVideoView != null)
            mVideoView.release();
    }

    /**
     * Returns null when the item or its URL list is null or empty. Room status 1 copies every
     * quality entry along with the h265 and rate-adaptation flags. Status 2 builds a single replay
     * entry with both flags off; for example, a status-2 item with three live URLs yields a list
     * of one item holding only replayUrl. Any other status returns a MediaLiveInfo whose list is
     * left unset.
     */
    public static MediaLiveInfo convert(LiveInfoItem liveInfoItem) {
        if (liveInfoItem != null && liveInfoItem.liveUrlList != null && liveInfoItem.liveUrlList.size() > 0) {
            MediaLiveInfo mediaLiveInfo = new MediaLiveInfo();
            List<QualitySelectItem> list = liveInfoItem.liveUrlList;
            switch (liveInfoItem.roomStatus) {
                case 1:
                    int count1 = list.size();
                    mediaLiveInfo.h265 = liveInfoItem.h265;
                    mediaLiveInfo.rateAdapte = liveInfoItem.rateAdapte;
                    mediaLiveInfo.liveUrlList = new ArrayList<QualityLiveItem>();
                    for (int i = 0; i < count1; i++) {
                        QualitySelectItem item = list.get(i);
                        QualityLiveItem converItem = new QualityLiveItem();
                        converItem.artpUrl = item.artpUrl;
                        converItem.definition = item.definition;
                        converItem.flvUrl = item.flvUrl;
                        converItem.h265Url = item.h265Url;
                        converItem.hlsUrl = item.hlsUrl;
                        converItem.name = item.name;
                        converItem.wholeH265FlvUrl = item.wholeH265FlvUrl;
                        mediaLiveInfo.liveUrlList.add(converItem);
                    }
                    break;
                case 2:
                    mediaLiveInfo.h265 = false;
                    mediaLiveInfo.rateAdapte = false;
                    mediaLiveInfo.liveUrlList = new ArrayList<QualityLiveItem>();
                    QualityLiveItem item = new QualityLiveItem();
                    item.replayUrl = liveInfoItem.replayUrl;
                    mediaLiveInfo.liveUrlList.add(item);
                    break;
                default:
                    break;
            }
            return mediaLiveInfo;
        } else {
            return null;
        }
    }

    /**
     * Returns null whenever the gate fails, even if an instance already exists; callers must
     * handle null. The singleton is created with business type "LiveCard" and scenario 0.
     */
    public static HomepageVideoFrame getInstance(Context context) {
        HomepageVideoFrame frame = null;
        if (!TBOrangeConfig.hideShortVideo()
                && AndroidUtils.isArmV7CpuType()
                && !AndroidUtils.isNetworkMobileType(context)) {
            if (mFrameInstance == null) {
                mFrameInstance = new HomepageVideoFrame(context, "LiveCard", 0);
            }
            frame = mFrameInstance;
        }
        return frame;
    }

    public static void destroy() {
        if (mFrameInstance != null) {
            // Event 16 goes out before the listeners are cleared, so the registered listeners
            // still receive it.
            mFrameInstance.informListenersOnVideoEvent(16);

            MediaPlayViewProxy videoView = mFrameInstance.mVideoView;
            if (videoView != null) {
                videoView.release();
                videoView.destroy();
                // Nulling the player makes the delayed runnables and startVideo on this old
                // instance do nothing.
                mFrameInstance.mVideoView = null;
            }

            WeakHandler handler = mFrameInstance.mHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                mFrameInstance.mHandler = null;
            }

            mFrameInstance.removeAllVideoEventListener();
            // The next passing getInstance call builds a fresh frame.
            mFrameInstance = null;
        }
    }

    /**
     * 添加首页视频事件监听
     *
     * @param eventType 事件类型
     * @param listener  事件监听
     */
    private void registVideoEventListener(int eventType, VideoEventListener listener) {
        // A null listener is ignored; the same listener added twice is stored, and notified,
        // twice.
        if (null != listener && null != mEventCallbacks) {
            EventCallback callback = new EventCallback();
            callback.listener = listener;
            callback.eventType = eventType;
            mEventCallbacks.add(callback);
        }
    }

    /**
     * Clears every callback first, so at most one listener is registered after this call.
     */
    public void setVideoEventListener(int eventType, VideoEventListener listener) {
        removeAllVideoEventListener();
        registVideoEventListener(eventType, listener);
    }

    private void informListenersOnVideoEvent(int type) {
        if (mEventCallbacks != null) {
            for (int i = 0; i < mEventCallbacks.size(); i++) {
                EventCallback callback = mEventCallbacks.get(i);
                // The type is tested as a bit against the mask; for example, a mask of 3 (1|2)
                // receives start and auto-stop but not 8 or 16. Each matching listener gets its
                // own new LiveEvent.
                if (callback != null && (callback.eventType & type) != 0) {
                    // 事件类型对上以后再回调
                    if (callback.listener != null) {
                        callback.listener.onLiveVideoEvent(new LiveEvent(type));
                    }
                }
            }
        }
    }

    /**
     * 取消全部事件回调
     */
    public void removeAllVideoEventListener() {
        if (null != mEventCallbacks) {
            mEventCallbacks.clear();
        }
    }

    //视频相关事件回调接口
    public interface VideoEventListener {
        void onLiveVideoEvent(LiveEvent liveEvent);
    }

    //视频事件和监听回调的封装类
    class EventCallback {
        VideoEventListener listener;
        /**
         * Bitmask of the event types this listener wants.
         */
        int eventType;
    }
}
