package com.taobao.search.mmd.util;

import android.app.Activity;
import android.content.Intent;

import com.taobao.search.mmd.datasource.bean.ShopStreetBean;
import com.taobao.search.sf.MainSearchResultActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a tap on a result list's row goes.
 */
public final class JumpModule {

    public static final String TAB_SHOP = "shop";

    private JumpModule() {
    }

    /**
     * The shop street row leads to the shops of the keyword: the result page again, in its shop
     * tab. The row is clickable only where the answer says so; the click is counted.
     */
    public static void shopStreetClickAndJump(Activity activity, ShopStreetBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        String keyword = activity instanceof MainSearchResultActivity
                ? ((MainSearchResultActivity) activity).getDatasource().getKeyword() : null;
        Map<String, String> args = new HashMap<>();
        args.put("keyword", keyword);
        args.put("rn", bean.rn);
        RainbowUTUtil.ctrlClicked("ShopStreet", args);
        activity.startActivity(new Intent(activity, MainSearchResultActivity.class)
                .putExtra("q", keyword).putExtra("tab", TAB_SHOP));
    }
}
