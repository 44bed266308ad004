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

    /** the topic that the video belongs to */
    public static class Topic implements Serializable {
        public long topicId;
    }

    /** the account that made the video */
    public static class VideoProducer implements Serializable {
        public long userId;
    }
}
