package com.taobao.search.sf.widgets.list.listcell.util;

import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;

/**
 * The space that a row of the main waterfall leaves outside its two pictures.
 */
public class AuctionMarginUtil {
    /** The list's two side margins and the gap between the columns. */
    private static final int MAIN_WATERFALL_MARGIN_DP = 3 * 6;

    public static int getMainWaterfallTotalMargin() {
        return DensityUtil.dip2px(Globals.getApplication(), MAIN_WATERFALL_MARGIN_DP);
    }
}
