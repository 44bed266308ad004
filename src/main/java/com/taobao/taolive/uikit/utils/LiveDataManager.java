package com.taobao.taolive.uikit.utils;

import com.taobao.taolive.uikit.mtop.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/** The live rooms that the cards have loaded, by live id, for the cards and their click handlers. */
public class LiveDataManager {

    private static LiveDataManager sInstance;

    private final Map<String, VideoInfo> mLiveData = new HashMap<>();

    public static synchronized LiveDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new LiveDataManager();
        }
        return sInstance;
    }

    public synchronized void addLiveData(String liveId, VideoInfo videoInfo) {
        if (liveId != null && videoInfo != null) {
            mLiveData.put(liveId, videoInfo);
        }
    }

    public synchronized VideoInfo getLiveData(String liveId) {
        return liveId == null ? null : mLiveData.get(liveId);
    }
}
