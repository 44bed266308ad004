package com.taobao.taolive.uikit.mtop;

import java.io.Serializable;

/**
 * A goods item that a live card shows, handed on to the live room that the card opens.
 */
public class GoodItem implements Serializable {

    public float price;
    public String itemTitle;
    public String itemUrl;
    public String itemId;
    public String itemImg;
}
