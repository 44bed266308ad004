package com.taobao.search.sf.util;

import android.text.TextUtils;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.searchbaseframe.util.ParseUtil;
import com.taobao.search.common.uikit.SearchUrlImageView;

/**
 * The festival skin of the result page's header: while the "global" festival runs, its action bar
 * picture, else its action bar colour; otherwise (or with neither) the header's own colour.
 */
public class SearchPromotionUtil {

    public static void renderHeaderPromotion(SearchUrlImageView background, int defaultColor) {
        if (background == null) {
            return;
        }
        FestivalMgr festival = FestivalMgr.getInstance();
        if (festival.isInValidTimeRange("global")) {
            String image = festival.getText("global", "actionBarBackgroundImage");
            if (!TextUtils.isEmpty(image)) {
                background.setImageUrl(image);
                return;
            }
            String color = festival.getText("global", "actionBarBackgroundColor");
            if (!TextUtils.isEmpty(color)) {
                background.setImageUrl(null);
                background.setBackgroundColor(ParseUtil.parseColor(color, defaultColor));
                return;
            }
        }
        background.setImageUrl(null);
        background.setBackgroundColor(defaultColor);
    }
}
