package com.taobao.search.mmd.datasource.bean;

import java.util.List;
import java.util.Map;

/**
 * The shop row of the new look ("nt_shop_new"): a shop row with the shop's id and its tags, each
 * a map of "text", "url", "bgColor", "textColor", "type" and "tagid". The 2019 shop row ("nt_shop_2019")
 * adds tags to tap (maps of the same keys), a highlighted line with its colour, summary tips and a
 * link to similar shops.
 */
public class ShopNewBean extends ShopBean {
    public String shopId;
    public List<Map<String, String>> shopTagInfo;
    public List<Map<String, String>> clickTags;
    public String hightlightTag;
    public String hightlightTagColor;
    public List<String> summaryTips;
    public String similarTagUrl;
    public String similarTagText;
}
