package com.taobao.taolive.uikit.mtop;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live room as a live card shows it: its id and state, the page that opens its goods, its
 * counts and the goods it shows; shownOnceFlg marks that the card has played its video once.
 */
public class VideoInfo implements Serializable {

    public String liveId;
    public String roomStatus;
    public String nativeFeedDetailUrl;
    public String curItemNum;
    public String viewCount;
    public String praiseCount;
    public ArrayList<LiveItem> showItemList;
    public boolean shownOnceFlg;
}
