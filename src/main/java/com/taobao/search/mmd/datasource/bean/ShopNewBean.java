package com.taobao.search.mmd.datasource.bean;

import java.util.List;
import java.util.Map;

/**
 * The shop row of the new look ("nt_shop_new"): a shop row with the shop's id and its tags, each
 * a map of "text", "url", "bgColor", "textColor", "type" and "tagid".
 */
public class ShopNewBean extends ShopBean {
    public String shopId;
    public List<Map<String, String>> shopTagInfo;
}
