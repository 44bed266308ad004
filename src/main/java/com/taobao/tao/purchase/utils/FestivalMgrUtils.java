/*
 * Asks the festival skin manager, under the global module, whether a festival skin is active and
 * which action bar text color to use, with a fixed fallback color.
 */
package com.taobao.tao.purchase.utils;

import android.content.Context;

import com.taobao.android.festival.FestivalMgr;

/**
 * 下单页节日换肤：使用全局（global）皮肤模块
 */
public class FestivalMgrUtils {

    private static final String MODULE_GLOBAL = "global";

    public static boolean isInValidTimeRange() {
        return FestivalMgr.getInstance().isInValidTimeRange(MODULE_GLOBAL);
    }

    /**
     * ActionBar 文字颜色：节日期间取皮肤配置，否则为默认的深色文字
     */
    public static int getActionBarTextColor(Context context) {
        return FestivalMgr.getInstance().getColor(MODULE_GLOBAL, "actionbarTextColor", 0xFF051B28);
    }
}
