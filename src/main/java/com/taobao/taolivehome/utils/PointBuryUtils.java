/*
 * Sends tracking events: clickPointBury records a button click with optional arguments, and
 * showPointBury sends a custom hit on the PAGE_TAOLIVE page with arguments parsed from a
 * comma-separated key=value string plus device data from GlobalValues and TBLiveGlobals.
 */
package com.taobao.taolivehome.utils;

import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.uikit.utils.TBLiveGlobals;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class PointBuryUtils {

    public static final String CLICK_WSWG_POP_CLOSE = "Button-WSWGPopClose";
    public static final String CLICK_WSWG_POP_EXIT = "Button-WSWGPopExit";
    public static final String CLICK_WSWG_POP_RETURN = "Button-WSWGPopReturn";
    public static final String CLICK_WSWG_POP_TIME_OUT = "Button-WSWGPopTimeout";

    //关注的店铺点击入口
    public static final String CLICK_GUAN_ZHU_TAB = "guanzhuTab";
    public static final String CLICK_SHOP_CARD = "shop=";

    /**
     * A null or empty ctrl sends nothing; args are attached only when non-empty.
     */
    public static void clickPointBury(String ctrl, String args) {
        if (!TextUtils.isEmpty(ctrl) && !TextUtils.isEmpty(args)) {
            TBS.Adv.ctrlClicked(CT.Button, ctrl, args);
        } else if (!TextUtils.isEmpty(ctrl) && TextUtils.isEmpty(args)) {
            TBS.Adv.ctrlClicked(CT.Button, ctrl);
        }
    }

    public static void showPointBury(String pageName, String args) {

        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(args)) {
            // Only pairs that split into exactly two parts are kept: "a=1,b,c=2=3" yields just
            // a=1, and a repeated key keeps its last value.
            String[] groups = args.split(",");
            Map<String, String> params = new HashMap<>();
            if (groups != null && groups.length > 0) {
                for (int i = 0 ; i < groups.length; i++) {
                    String[] property = groups[i].split("=");
                    if (property != null && property.length == 2) {
                        params.put(property[0], property[1]);
                    }
                }
            }
            // Added after the parsed pairs, so these two keys override any same-named key in args;
            // GlobalValues.getPlayDelay gives "true" or "false".
            params.put("delayPlay", GlobalValues.getPlayDelay());
            params.put("deviceLevel", "" + TBLiveGlobals.getDeviceLevel());
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(TrackUtils.PAGE_TAOLIVE,
                    2201, pageName, "", "0", params);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } else if (!TextUtils.isEmpty(pageName) && TextUtils.isEmpty(args)) {
            // With no args the hit carries no parameter map, so delayPlay and deviceLevel are not
            // sent.
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(TrackUtils.PAGE_TAOLIVE,
                    2201, pageName, "", "0", null);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }
}
