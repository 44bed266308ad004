package com.taobao.taolive.uikit.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.taolive.uikit.common.IComponentView;
import com.taobao.taolive.uikit.homepage.ITBLiveVideoCallback;
import com.taobao.taolive.uikit.video.TBLiveVideoManager;
import com.taobao.taolive.uikit.video.TBLiveVideoRequest;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

/**
 * A live card's cover picture. When its template marks it to play, the card hands it the stream
 * url, and once it shows well on screen it asks the shared muted player to play over it.
 */
public class TBLiveImageView extends TUrlImageView implements IComponentView {

    private boolean mPlayVideo;
    private boolean mLiveVideo;
    private String mPlayUrl;
    private int mPlayDuration = 10;
    private HashMap<String, Object> mPlayerData;
    private int mVideoRadius = -1;

    public TBLiveImageView(Context context) {
        super(context);
    }

    public TBLiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayVideo(boolean playVideo) {
        mPlayVideo = playVideo;
    }

    public void setLiveVideo(boolean liveVideo) {
        mLiveVideo = liveVideo;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }

    public void setPlayDuration(int seconds) {
        if (seconds > 0) {
            mPlayDuration = seconds;
        }
    }

    public void setPlayerData(HashMap<String, Object> playerData) {
        mPlayerData = playerData;
    }

    /** The cover's corners in pixels; the video played over it is rounded by the largest. */
    public void setCornerRadius(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        mVideoRadius = Math.max(Math.max(leftTop, rightTop), Math.max(leftBottom, rightBottom));
    }

    /** Whether the template asks this cover to play its video and gave it a stream. */
    public boolean isPlayVideo() {
        return mPlayVideo && !TextUtils.isEmpty(mPlayUrl);
    }

    /** Asks the shared player for this cover's stream; the player decides whether it gets it. */
    public void playVideoIfNecessary(ITBLiveVideoCallback callback, String feedId) {
        if (!isPlayVideo()) {
            return;
        }
        TBLiveVideoRequest request = new TBLiveVideoRequest(callback, mPlayUrl, null);
        request.playDuration = mPlayDuration;
        request.businessType = mLiveVideo ? "LiveCard" : "VideoCard";
        request.feedId = feedId == null ? "" : feedId;
        if (mVideoRadius >= 0) {
            request.videoRadius = mVideoRadius;
        }
        Rect visible = new Rect();
        getGlobalVisibleRect(visible);
        request.visibleRect = visible;
        TBLiveVideoManager.getInstance(getContext()).requestVideo(request);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        mPlayerData = null;
    }
}
