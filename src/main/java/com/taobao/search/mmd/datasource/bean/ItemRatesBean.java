package com.taobao.search.mmd.datasource.bean;

/**
 * An item's rate counts, as the item rates request answers them: all rates, those with pictures and
 * those with an appended rate; a count below 0 is not known.
 */
public class ItemRatesBean {
    public int totalFeedCount = -1;
    public int picFeedCount = -1;
    public int appendFeedCount = -1;

    @Override
    public String toString() {
        return "ItemRatesBean{" + totalFeedCount + ", " + picFeedCount + ", " + appendFeedCount + "}";
    }
}
