/*
 * Shares one muted player per Activity among competing card requests. requestVideo first waits out
 * a delay that depends on device level. It then starts a request when nothing is playing, or
 * preempts the current one when a request from another callback has equal or higher priority and
 * is visible in the screen's center band. On info code 3 the current callback gets onVideoStart,
 * and a stop is scheduled for playDuration seconds later. stopVideo releases the player, notifies
 * onVideoStop and clears the current request, so the next request can start.
 */
package com.taobao.taolive.uikit.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.taolive.uikit.common.IHandler;
import com.taobao.taolive.uikit.common.WeakHandler;
import com.taobao.taolive.uikit.homepage.TextureVideoViewOutlineProvider;
import com.taobao.taolive.uikit.livecard.VideoViewAdapter;
import com.taobao.taolive.uikit.utils.AndroidUtils;
import com.taobao.taolive.uikit.utils.TBLiveGlobals;
import com.taobao.taolive.uikit.utils.TBOrangeConfig;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TBLiveVideoManager implements IHandler {

    private WeakHandler mHandler = new WeakHandler(this);
    private MediaPlayViewProxy mVideoView;
    private TBLiveVideoRequest mCurRequest;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mRadius;
    private long mFirstTime;

    private static TBLiveVideoManager sInstance;
    private int mPlayDuration;
    private IMediaPlayer.OnInfoListener mInfoListener;

    private int mDelay = -1;
    private Rect mCenterRect = null;
    private Activity mActivity;

    private TBLiveVideoManager(Context context) {
        init(context);
    }

    public static TBLiveVideoManager getInstance(Context context) {
        // The held instance is replaced only when the caller's Activity differs and the old one is
        // finishing or destroyed (isDestroyed needs API 17); otherwise the existing instance is
        // returned even for another live Activity.
        if (sInstance != null && sInstance.mActivity != context
                && (sInstance.mActivity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && sInstance.mActivity.isDestroyed()))) {
            sInstance.destroy();
        }
        if (sInstance == null) {
            sInstance = new TBLiveVideoManager(context);
        }
        return sInstance;
    }

    private void init(Context context) {
        mFirstTime = 0;
        // Requires an Activity; a plain Context throws ClassCastException here.
        mActivity = (Activity) context;
        mVideoView = new MediaPlayViewProxy(mActivity, false, "TBLive");
        VideoViewAdapter adapter = new VideoViewAdapter();
        mVideoView.setConfigAdapter(adapter);
        mVideoView.setLogAdapter(adapter);
        mVideoView.setRenderType(false, 2, 0, 0, 0);
        mVideoView.setMuted(true);
        mInfoListener = new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, long what, long arg2, long arg3, Object obj) {
                switch ((int) what) {
                    case 3:
                        if (mHandler != null) {
                            // The callback is read from mCurRequest when the runnable runs, not
                            // when it is posted.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurRequest != null && mCurRequest.callback != null) {
                                        mCurRequest.callback.onVideoStart();
                                    }
                                }
                            });
                            // playDuration is in seconds; for example, 10 gives 10000 ms.
                            // startVideo clears these posts, so a preempted video's timer cannot
                            // stop its successor.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    stopVideo();
                                }
                            }, mPlayDuration * 1000);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
        mScreenWidth = AndroidUtils.getScreenWidth(context);
        mScreenHeight = AndroidUtils.getScreenHeight(context);
        mVideoView.registerOnInfoListener(mInfoListener);
    }

    /**
     * Computed once and cached: device levels 0 or -1 use the high-device delay, 1 the middle and
     * 2 the low; any other level keeps 0, meaning no delay. Values are in seconds.
     */
    private int getDelay() {
        if (-1 == mDelay) {
            mDelay = 0;
            int deviceLevel = TBLiveGlobals.getDeviceLevel();
            if (0 == deviceLevel || -1 == deviceLevel) {
                mDelay = TBOrangeConfig.highDeviceAutoPlayDelay();
            } else if (1 == deviceLevel) {
                mDelay = TBOrangeConfig.middleDeviceAutoPlayDelay();
            } else if (2 == deviceLevel) {
                mDelay = TBOrangeConfig.lowDeviceAutoPlayDelay();
            }
        }
        return mDelay;
    }

    public void requestVideo(TBLiveVideoRequest request) {
        if (!AndroidUtils.isArmV7CpuType()) {
            return;
        }
        if (null == request) {
            return;
        }
        int needDelay = getDelay();
        if (0 != needDelay) {
            // The first request only records the start time and is dropped. Later requests are
            // dropped until the delay has elapsed; for example, with a 3-second delay, requests at
            // 0 ms and 2000 ms are ignored and one at 3500 ms proceeds.
            if (0 == mFirstTime) {
                mFirstTime = SystemClock.uptimeMillis();
                return;
            }
            long pass = SystemClock.uptimeMillis() - mFirstTime;
            if (pass < needDelay * 1000) {
                return;
            }
        }
        // Right after this start, mCurRequest holds the same callback, so the preemption check
        // below is skipped.
        if (mCurRequest == null) {
            startVideo(request);
        }
        //新请求的优先级不低于当前请求且进入中心区域时，抢占播放
        if (mCurRequest != null && mCurRequest.callback != request.callback
                && request.priority >= mCurRequest.priority) {
            Rect centerRect = findCenterRect();
            // visibleRect must be non-null. Rect.intersect also shrinks visibleRect to the overlap
            // when it returns true, so the request's rect is changed in place.
            if (request.visibleRect.intersect(centerRect)) {
                stopVideo();
                startVideo(request);
            }
        }
    }

    /**
     * Full-width band from 20% to 50% of the screen height; for example, a height of 2000 gives
     * top 400 and bottom 1000. It is cached from the size read at init.
     */
    private Rect findCenterRect() {
        if (mCenterRect == null) {
            mCenterRect = new Rect();
            int left = 0;
            int top = (int) (mScreenHeight * 0.2);
            int bottom = top + (int) (mScreenHeight * 0.3);
            int right = mScreenWidth;
            mCenterRect.set(left, top, right, bottom);
        }
        return mCenterRect;
    }

    private void startVideo(TBLiveVideoRequest request) {
        if (request == null) {
            return;
        }
        if (request.callback != null) {
            // Acceptance is reported before the path and duration checks. A request with an empty
            // videoPath or a non-positive playDuration is still accepted and kept as current, yet
            // never plays.
            request.callback.onVideoRequestAccept();
        }
        //取消上一次消息
        if (mHandler != null) {
            // Drops the previous request's pending onVideoStart and auto-stop runnables.
            mHandler.removeCallbacksAndMessages(null);
        }
        mCurRequest = request;
        mVideoView.setSubBusinessType(request.businessType);
        mVideoView.setScenarioType(request.scenarioType);
        mVideoView.setFeedId(request.feedId);
        if (mVideoView != null
                && !TextUtils.isEmpty(mCurRequest.videoPath)
                && mCurRequest.playDuration > 0) {
            //填充视频地址
            mVideoView.setFirstRenderTime();
            // mediaLiveInfo is preferred when present, but videoPath must still be non-empty to
            // reach this point.
            if (mCurRequest.mediaLiveInfo == null) {
                mVideoView.setMediaInfoData(null, mCurRequest.videoPath);
            } else {
                mVideoView.setMediaInfoData(mCurRequest.mediaLiveInfo, null);
            }
            mVideoView.setup();
            mVideoView.start();
            //记录播放时长
            mPlayDuration = mCurRequest.playDuration;
            //圆角更新，减少设置
            if (mCurRequest.videoRadius != mRadius) {
                mRadius = mCurRequest.videoRadius;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mVideoView != null && mVideoView.getView() != null) {
                        mVideoView.getView().setOutlineProvider(new TextureVideoViewOutlineProvider(mRadius));
                        mVideoView.getView().setClipToOutline(true);
                    }
                }
            }
        }
    }

    /**
     * onVideoStop is sent only when a player exists. The pending auto-stop is not cancelled here;
     * startVideo and destroy clear it.
     */
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.release();
            if (mCurRequest != null && mCurRequest.callback != null) {
                mCurRequest.callback.onVideoStop();
            }
        }
        //每次release后释放当前request，因为播放器已经停了，所以逻辑上必须要进行重新申请播放
        mCurRequest = null;
    }

    /**
     * After this, getInstance builds a new manager with a new player.
     */
    public void destroy() {
        stopVideo();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mVideoView != null) {
            mVideoView.destroy();
        }
        sInstance = null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    public MediaPlayViewProxy getVideoView() {
        return mVideoView;
    }
}
