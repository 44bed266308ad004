package com.taobao.taolive.uikit.mtop;

import java.io.Serializable;

/**
 * A goods item of a live room as the live card's answer gives it: the item, its page, price,
 * title and picture, and the live room it is shown in.
 */
public class LiveItem implements Serializable {

    public String liveId;
    public long itemId;
    public String itemUrl;
    public float itemPrice;
    public String itemName;
    public String itemPic;
}
