package com.taobao.search.mmd.datasource.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The promotion banner above a result list: its text and colours, the page a tap opens, its type
 * ("normal" shows at once, "jiagou" waits for an add to cart), how long a close keeps it away (ms)
 * and the trace arguments of its clicks.
 */
public class PromotionBannerBean {
    public String text;
    public String textColor;
    public String backgroundColor;
    public String url;
    public String type;
    public long interval = -1;
    public Map<String, String> traceMap = new HashMap<>();
    /** Set once its showing was traced. */
    public boolean traced;

    /**
     * Reads the banner from the answer's mod ("text", "textColor", "backgroundColor", "url",
     * "bannerType", "interval"; the mod's own "type" names the mod); null (no banner) without a text. Its clicks are traced with the keyword.
     */
    public static PromotionBannerBean parsePromotionBanner(JSONObject object, String keyword) {
        if (object == null || TextUtils.isEmpty(object.optString("text"))) {
            return null;
        }
        PromotionBannerBean bean = new PromotionBannerBean();
        bean.text = object.optString("text");
        bean.textColor = object.optString("textColor");
        bean.backgroundColor = object.optString("backgroundColor");
        bean.url = object.optString("url");
        bean.type = object.optString("bannerType", "normal");
        bean.interval = object.optLong("interval", -1);
        bean.traceMap.put("keyword", keyword);
        return bean;
    }
}
