package com.taobao.search.mmd.datasource.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Tmall item row of a search list (its parser sets isTmallAuction): up to four preview pictures
 * and the values that its tracking carries.
 */
public class TmallAuctionBean extends AuctionBaseBean {
    public List<String> previewPics;
    public Map<String, String> utLogMap = new HashMap<>();
}
