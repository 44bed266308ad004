/*
 * Holds one card's playback request for TBLiveVideoManager: the callback identity that preemption
 * compares, the media source, the play duration in seconds, the visible rect tested against the
 * center band, the priority and the corner radius.
 */
package com.taobao.taolive.uikit.video;

import android.graphics.Rect;

import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.taolive.uikit.homepage.ITBLiveVideoCallback;

public class TBLiveVideoRequest {
    public ITBLiveVideoCallback callback;
    public String videoPath;
    public MediaLiveInfo mediaLiveInfo;
    public int playDuration = 10;
    public Rect visibleRect;
    public String businessType = "LiveCard";
    public int scenarioType = 0;
    public int priority = 0;
    public int videoRadius = 24;
    public String feedId = "";

    public TBLiveVideoRequest(ITBLiveVideoCallback c, String vp, MediaLiveInfo mediaLiveInfo) {
        callback = c;
        videoPath = vp;
        this.mediaLiveInfo = mediaLiveInfo;
    }
}
