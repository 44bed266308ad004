/*
 * Keeps per-video playback stats in a lazily created singleton. updateTrack creates or replaces
 * the entry for a video id, and getTrackDataMap returns the live map itself. resetInstance drops
 * the instance, so the next getInstance starts with an empty map.
 */
package com.taobao.android.interactive.utils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

/**
 * 视频播放统计工具类
 */
public class VideoTrack {

    public static VideoTrack instance;

    public Map<String, VideoTrackData> trackDataMap = new HashMap<>();

    static {
        ModuleInitializer.register(-1508596306);
    }

    public static VideoTrack getInstance() {
        if (instance == null) {
            instance = new VideoTrack();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * 更新播放统计数据
     *
     * @param vid    视频id
     * @param time   视频播放时间
     * @param like   用户是否点赞
     * @param follow 用户是否关注
     */
    public void updateTrack(String vid, long time, boolean like, boolean follow) {
        VideoTrackData videoTrackData = trackDataMap.get(vid);
        if (videoTrackData == null) {
            videoTrackData = new VideoTrackData();
        }
        // Any earlier values for this video are overwritten. Flags are stored as 1 or 0.
        videoTrackData.like = like ? 1 : 0;
        videoTrackData.follow = follow ? 1 : 0;
        // Converts ms to seconds with one decimal using the default locale. For example, 12345
        // becomes "12.3", or "12,3" in locales that use a comma.
        videoTrackData.time = String.format("%.1f", time / 1000f);
        trackDataMap.put(vid, videoTrackData);
    }

    /**
     * 获取播放统计数据
     *
     * @return 播放统计数据
     */
    public Map<String, VideoTrackData> getTrackDataMap() {
        return trackDataMap;
    }

    static class VideoTrackData implements IMTOPDataObject {
        public String time;
        public int follow = 0;
        public int like = 0;

        static {
            ModuleInitializer.register(-368188624);
            ModuleInitializer.register(-350052935);
        }
    }

}
