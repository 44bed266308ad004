package com.taobao.search.mmd.util;

import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.tao.Globals;

/**
 * Puts one piece of an mmd list's item into the cart (the gateway's addBag) and tells the user.
 */
public class SearchAddCartUtil {
    private static final SearchAddCartUtil INSTANCE = new SearchAddCartUtil();

    public static SearchAddCartUtil getInstance() {
        return INSTANCE;
    }

    public void addCart(String itemId, SearchDatasource datasource, boolean isInShop, AuctionBaseBean bean) {
        SFSearchAddCartUtil.addBag(itemId, bean, Globals.getApplication());
    }
}
