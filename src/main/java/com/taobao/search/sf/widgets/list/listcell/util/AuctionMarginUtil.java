package com.taobao.search.sf.widgets.list.listcell.util;

import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;

/**
 * The space that a row of the main waterfall leaves outside its two pictures.
 */
public class AuctionMarginUtil {
    /** The list's two side margins and the gap between the columns. */
    private static final int MAIN_WATERFALL_MARGIN_DP = 3 * 6;

    /** The in-shop waterfall's cells keep 3dp around them, the Weex shop's rounded ones 4dp. */
    private static final int IN_SHOP_WATERFALL_MARGIN_DP = 4 * 3;
    private static final int WEEX_IN_SHOP_WATERFALL_MARGIN_DP = 4 * 4;

    public static int getMainWaterfallTotalMargin() {
        return DensityUtil.dip2px(Globals.getApplication(), MAIN_WATERFALL_MARGIN_DP);
    }

    public static int getInShopWaterfallTotalMargin() {
        return DensityUtil.dip2px(Globals.getApplication(), IN_SHOP_WATERFALL_MARGIN_DP);
    }

    public static int getWeexInShopWaterfallTotalMargin() {
        return DensityUtil.dip2px(Globals.getApplication(), WEEX_IN_SHOP_WATERFALL_MARGIN_DP);
    }
}
