package com.taobao.search.mmd.component;

import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;

/**
 * The area (where the goods ship from) at the end of a goods cell's price row; none hides it.
 */
public class AuctionAreaDisplayHelper {

    public static void displayArea(PriceView priceView, AuctionBaseBean auctionBean) {
        priceView.setAreaText(auctionBean.area);
    }
}
