/*
 * Reminder payload decoded from the remind response. It holds a start and end time as longs,
 * display strings, a wait time and two RemindData.TrackInfo objects, and it implements
 * Serializable so it can be passed on in serialized form.
 */
package com.taobao.homepage.request;

import java.io.Serializable;

public class RemindResult implements Serializable {

    public long startTime;
    public long endTime;
    public String itemIds;
    public String backgroundColor;
    public String textColor;
    public String itemImage;
    public String itemImage2;
    public String mainTitle;
    public String subTitle;
    public String targetUrl;
    public RemindData.TrackInfo trackInfo;
    public RemindData.TrackInfo clickTrackInfo;
    public int waitTime;
    public String jumpIcon;
    public String guessIcon;
    public String identity;

}
