package com.taobao.taolive.uikit.livecard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.mediaplay.model.MediaLiveInfo;

/**
 * A live card's muted player frame: it plays a live's stream (on the player SDK's view) where
 * the card places its video view.
 */
public class TaoliveVideoFrame {

    private MediaPlayViewProxy mVideoView;

    public TaoliveVideoFrame(Context context) {
        // The player view needs the activity that shows the card.
        mVideoView = new MediaPlayViewProxy((Activity) context, false, "TBLive");
        VideoViewAdapter adapter = new VideoViewAdapter();
        mVideoView.setConfigAdapter(adapter);
        mVideoView.setLogAdapter(adapter);
        mVideoView.setMuted(true);
    }

    public View getVideoView() {
        return mVideoView == null ? null : mVideoView.getView();
    }

    public void startVideo(MediaLiveInfo mediaLiveInfo) {
        if (mVideoView == null || mediaLiveInfo == null) {
            return;
        }
        mVideoView.release();
        mVideoView.setMediaInfoData(mediaLiveInfo, null);
        mVideoView.setup();
        mVideoView.start();
    }

    public void destroy() {
        if (mVideoView != null) {
            mVideoView.destroy();
            mVideoView = null;
        }
    }
}
