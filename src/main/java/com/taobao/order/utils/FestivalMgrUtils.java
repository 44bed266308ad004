package com.taobao.order.utils;

import android.content.Context;

import com.taobao.android.festival.FestivalMgr;

/** The festival look of the order pages' top bar. */
public class FestivalMgrUtils {

    /** The festival's action bar text colour, or defaultColor without a festival. */
    public static int getActionBarTextColor(Context context, int defaultColor) {
        return FestivalMgr.getInstance().getColor("global", "actionbarTextColor", defaultColor);
    }
}
