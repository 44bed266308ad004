package com.taobao.android.filleritem;

import java.io.Serializable;

/**
 * One goods card of the filler page as the recommendation answer gives it; scm and pvid are the
 * answer's, stamped on at bind time, and exposured marks a card already tracked as shown.
 */
public class RecommendItem implements Serializable {
    public String itemId;
    public String itemName;
    public String pic;
    public String url;
    public double promotionPrice;
    public String monthSellCount;
    public boolean isSku;
    public String scm;
    public String pvid;
    public boolean exposured;
}
