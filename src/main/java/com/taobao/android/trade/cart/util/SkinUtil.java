/*
 * Reads the current festival skin through FestivalMgr: whether the "global" skin's time range is
 * active, the action bar colour string, the "mytaobao" skin picture, and the "trade" button and
 * text colours.
 */
package com.taobao.android.trade.cart.util;

import com.taobao.android.festival.FestivalMgr;

/**
 * 皮肤设置
 */
public class SkinUtil {

    /**
     * 当前是否是节日皮肤
     */
    public static boolean isFestival(){
        // Only the "global" time range is checked here; the other getters do not call this method
        // first.
        return FestivalMgr.getInstance().isInValidTimeRange("global");
    }

    /**
     * actionbar 背景颜色
     */
    public static String getActionBarBgColor(){
        return FestivalMgr.getInstance().getConfigValue("global", "actionBarBackgroundColor");
    }

    /**
     * 购物车皮肤图片
     * 直接取我的皮肤的即可
     */
    public static String getSkinPic(){
        return FestivalMgr.getInstance().getConfigValue("mytaobao", "skinPic");
    }

    public static int getTradeButtonColor(int defaultColor){
        return FestivalMgr.getInstance().getColor("trade","tradeButtonColor", defaultColor);
    }

    public static int getTradeTextColor(int defaultColor){
        return FestivalMgr.getInstance().getColor("trade","tradeTextColor", defaultColor);
    }
}
