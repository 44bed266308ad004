package com.taobao.taolive.uikit.cardsuite.data;

import com.taobao.taolive.uikit.mtop.LiveItem;
import com.taobao.taolive.uikit.mtop.QualitySelectItem;

import java.io.Serializable;
import java.util.List;

/**
 * A live that a native live card shows, parsed from the card's JSON params: its state
 * (roomStatus 0 before the live, 1 live, 2 replay), covers, title, broadcaster, counts, start
 * time, streams by quality, goods and the live room's link.
 */
public class TBLiveData implements Serializable {

    public int roomStatus;
    public String coverImg;
    public String coverImg169;
    public String title;
    public long viewCount;
    public long praiseCount;
    public long startTime;
    public List<QualitySelectItem> liveUrlList;
    public boolean h265;
    public String mediaConfig;
    public boolean rateAdapte;
    public List<LiveItem> itemList;
    public String nativeFeedDetailUrl;
    public boolean shownOnceFlg;
    public BroadCaster broadCaster;

    public static class BroadCaster implements Serializable {
        public String accountName;
        public String headImg;
    }
}
