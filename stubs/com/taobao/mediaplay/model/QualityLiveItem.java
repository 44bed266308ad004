/*
 * Stand-in for the media player SDK's stream of one quality (com.taobao.mediaplay.model.QualityLiveItem):
 * the urls that the app hands the player.
 */
package com.taobao.mediaplay.model;

public class QualityLiveItem {
    public String name;
    public String definition;
    public String artpUrl;
    public String flvUrl;
    public String h265Url;
    public String hlsUrl;
    public String wholeH265FlvUrl;
    public String replayUrl;
}
