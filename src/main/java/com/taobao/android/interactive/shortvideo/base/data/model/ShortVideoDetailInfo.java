package com.taobao.android.interactive.shortvideo.base.data.model;

import java.io.Serializable;

/**
 * The short video that a page shows: its ids, the recommendation's track info, what its share panel
 * shares (title, cover, summary, video and its size, topic, producer) and its save and report links.
 */
public class ShortVideoDetailInfo implements Serializable {
    public long videoId;
    public long feedId;
    public String contentId;
    public String mediaId;
    public String trackInfo;
    public long id;
    public long interactiveId;
    public String title;
    public String summary;
    public String coverImg;
    public String videoUrl;
    public int width;
    public int height;
    public String downloadUrl;
    public String reportUrl;
    public Topic topic;
    public VideoProducer videoProducer;
    /** the play's id that the page's tracks carry */
    public String playId;
    /** the data that the player's Weex elements start with */
    public String initData;
    public String barrageId;
    /** the player's own video url and token, and where the video comes from */
    public String mVideoUrl;
    public String mVideoToken;
    public String videoSource;
    /** the video's place in the page's list */
    public int index;
    /** the commission values of the video's goods */
    public Attatch attatch;
    /** the mini app icon that the page shows for the video */
    public MiniApp miniApp;

    /** the topic that the video belongs to */
    public static class Topic implements Serializable {
        public long topicId;
    }

    /** the commission that the video's goods carry: on or off, its business, source and source kind */
    public static class Attatch implements Serializable {
        public boolean enableCommission;
        public String bizType;
        public String sourceId;
        public int sourceType;
    }

    /** a mini app's icon: its kind (ICONLINK shows), size in dp, picture and link */
    public static class MiniApp implements Serializable {
        public String markType;
        public int width;
        public int height;
        public String imgUrl;
        public String targetUrl;
    }

    /** the account that made the video */
    public static class VideoProducer implements Serializable {
        public long userId;
    }
}
