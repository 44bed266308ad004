package com.taobao.search.mmd.datasource.bean;

import java.util.List;

/**
 * The similar shops row of a result list ("nt_similarShop"): its title and the shops, each with
 * its picture, name and seller.
 */
public class SimilarShopCellBean extends SearchListBaseBean {
    public String title;
    public List<SimilarShopBean> similarShops;

    /** One similar shop. */
    public static class SimilarShopBean {
        public String sellerId;
        public String shopName;
        public String shopImage;
    }
}
