/*
 * Stand-in for the media player SDK's live stream info (com.taobao.mediaplay.model.MediaLiveInfo):
 * a live room's streams by quality, as the app hands them to the player.
 */
package com.taobao.mediaplay.model;

import java.util.ArrayList;

public class MediaLiveInfo {
    public boolean h265;
    public boolean rateAdapte;
    public String mediaConfig;
    public ArrayList<QualityLiveItem> liveUrlList;
}
