package com.taobao.android.interactive.shortvideo.base.data.model;

import java.io.Serializable;

/**
 * The short video that a page shows: its ids and the recommendation's track info.
 */
public class ShortVideoDetailInfo implements Serializable {
    public long videoId;
    public long feedId;
    public String contentId;
    public String mediaId;
    public String trackInfo;
}
