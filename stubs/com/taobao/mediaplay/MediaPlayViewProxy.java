/*
 * Stand-in for the media player SDK's player view (com.taobao.mediaplay.MediaPlayViewProxy): the
 * player is a device/renderer and is not rebuilt. This one keeps what the app sets, shows a plain
 * video view, and plays nothing: setup() picks the stream url that a player would open (the given
 * path, or the first url of the live info), start() then reports the first frame to the info
 * listener (code 3) from the main thread, as a player does once playing; release() stops.
 */
package com.taobao.mediaplay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.ITLogAdapter;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.model.QualityLiveItem;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayViewProxy implements IMediaPlayer {

    private final TaoLiveVideoView mView;
    private final String mBusinessId;
    private ConfigAdapter mConfigAdapter;
    private ITLogAdapter mLogAdapter;
    private IMediaPlayer.OnInfoListener mInfoListener;
    private boolean mMuted;
    private String mSubBusinessType;
    private int mScenarioType;
    private String mFeedId;
    private long mFirstRenderTime;
    private MediaLiveInfo mMediaLiveInfo;
    private String mVideoPath;
    private String mPlayingUrl;
    private boolean mPlaying;

    public MediaPlayViewProxy(Activity activity, boolean useTextureView, String businessId) {
        mView = new TaoLiveVideoView(activity);
        mBusinessId = businessId;
    }

    public View getView() {
        return mView;
    }

    public void setConfigAdapter(ConfigAdapter adapter) {
        mConfigAdapter = adapter;
    }

    public void setLogAdapter(ITLogAdapter adapter) {
        mLogAdapter = adapter;
    }

    public void setRenderType(boolean hardware, int renderType, int scaleType, int a, int b) {
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setSurfaceListener(TaoLiveVideoView.SurfaceListener listener) {
        mView.setSurfaceListener(listener);
    }

    public void setSubBusinessType(String type) {
        mSubBusinessType = type;
    }

    public void setScenarioType(int type) {
        mScenarioType = type;
    }

    public void setFeedId(String feedId) {
        mFeedId = feedId;
    }

    public void setFirstRenderTime() {
        mFirstRenderTime = System.currentTimeMillis();
    }

    public void setMediaInfoData(MediaLiveInfo info, String videoPath) {
        mMediaLiveInfo = info;
        mVideoPath = videoPath;
    }

    /** picks the url to play: the path, else the live info's first stream */
    public void setup() {
        mPlayingUrl = mVideoPath;
        if (TextUtils.isEmpty(mPlayingUrl) && mMediaLiveInfo != null && mMediaLiveInfo.liveUrlList != null) {
            for (QualityLiveItem item : mMediaLiveInfo.liveUrlList) {
                mPlayingUrl = firstNonEmpty(mMediaLiveInfo.h265 ? item.h265Url : null, item.flvUrl, item.hlsUrl,
                        item.artpUrl, item.replayUrl);
                if (!TextUtils.isEmpty(mPlayingUrl)) {
                    break;
                }
            }
        }
        if (mLogAdapter != null) {
            mLogAdapter.tlogD(mBusinessId, "setup " + mPlayingUrl);
        }
    }

    public void start() {
        if (TextUtils.isEmpty(mPlayingUrl) || mPlaying) {
            return;
        }
        mPlaying = true;
        // a player shows its first frame later, on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying && mInfoListener != null) {
                    mInfoListener.onInfo(MediaPlayViewProxy.this, MEDIA_INFO_VIDEO_RENDERING_START, 0, 0, null);
                }
            }
        });
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** the stream url that setup picked, or null */
    public String getPlayingUrl() {
        return mPlayingUrl;
    }

    public void release() {
        mPlaying = false;
    }

    public void destroy() {
        mPlaying = false;
        mInfoListener = null;
    }

    private static String firstNonEmpty(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
