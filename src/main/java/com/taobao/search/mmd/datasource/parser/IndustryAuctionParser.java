/*
 * Copies a goods item's JSON fields into an AuctionBaseBean or any subclass of it. parseBean makes
 * a plain AuctionBaseBean, while parseInto is the shared step that the other goods row parsers in
 * this package call with their own bean kind before they add fields of their own. Absent keys read
 * as org.json's defaults: "" for strings, 0 for ints and false for booleans. The price fields and
 * the shop line are set only when their nested objects are present, so without them those bean
 * fields keep the values the bean started with.
 */
package com.taobao.search.mmd.datasource.parser;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a goods item of the answer (under the keys that TmallAuctionParser reads; the shop line is
 * its "shopInfo" object) into its bean; null for no item.
 */
public class IndustryAuctionParser {

    public static AuctionBaseBean parseBean(JSONObject item, Map<String, SearchDomBean> domBeanMap) {
        if (item == null) {
            return null;
        }
        // A null item is handled above, so parseInto can read keys from it without further checks.
        return parseInto(new AuctionBaseBean(), item);
    }

    /** Reads the item's common goods fields into the given bean (of any goods row's kind). */
    static <T extends AuctionBaseBean> T parseInto(T bean, JSONObject item) {
        // Strings read straight from the item become "" when the key is absent, not null.
        bean.itemId = item.optString("item_id");
        bean.title = item.optString("title");
        bean.preTitleText = item.optString("pre_title");
        bean.preTitleColor = item.optString("pre_title_color");
        bean.picUrl = item.optString("pic_path");
        bean.wfPicUrl = item.optString("uprightImg");
        bean.h5Url = item.optString("h5Url");
        bean.nick = item.optString("nick");
        bean.area = item.optString("location");
        bean.selled = item.optString("sold");
        bean.realSales = item.optString("realSales");
        bean.similarSameUrl = item.optString("similarSameUrl");
        // The similar and same counts fall back to 0 when missing or not numeric. Their keys come
        // from TmallAuctionParser, so both parsers read the same names.
        bean.similarCount = item.optInt(TmallAuctionParser.PRD_SIMILAR_COUNT, 0);
        bean.similarUrl = item.optString(TmallAuctionParser.PRD_SIMILAR_URL);
        bean.sameCount = item.optInt(TmallAuctionParser.PRD_SAME_COUNT, 0);
        bean.skuId = item.optString("skuId");
        bean.shopDiscountInfo = item.optString("shopDiscountInfo");
        bean.more = item.optBoolean("more");
        bean.disable = item.optBoolean("disable");
        JSONObject priceShow = item.optJSONObject("priceShow");
        // priceShow groups the price texts. Without it none of the seven price fields is assigned,
        // and they keep the bean's initial values.
        if (priceShow != null) {
            bean.pricePrefix = priceShow.optString("preText");
            bean.priceUnit = priceShow.optString("unit");
            bean.price = priceShow.optString("price");
            bean.priceSuffix = priceShow.optString("suffix");
            bean.originPrice = priceShow.optString("originPrice");
            bean.priceIconSuffixText = priceShow.optString("iconSuffix");
            bean.priceIconSuffixColor = priceShow.optString("iconSuffixColor");
        }
        // summaryTips becomes null, not an empty list, when the array is absent. Blank entries are
        // dropped, so ["a", "", "b"] gives [a, b].
        bean.summaryTipList = strings(item.optJSONArray("summaryTips"));
        bean.summaryTipsColor = item.optString("summaryTipsColor");
        bean.userId = item.optString("userId");
        JSONObject shopInfo = item.optJSONObject("shopInfo");
        // The presence of shopInfo alone turns the shop line on, even when all of its texts are
        // empty.
        if (shopInfo != null) {
            bean.isShowShopInfoLine = true;
            bean.highlightShopInfoList = strings(shopInfo.optJSONArray("highlight"));
            bean.shopInfoList = strings(shopInfo.optJSONArray("texts"));
            bean.shopInfoTail = shopInfo.optString("tail");
            bean.shopInfoColor = shopInfo.optString("color");
            bean.shopIcon = shopInfo.optString("icon");
        }
        bean.newStoreDistance = item.optString("newStoreDistance");
        bean.videoUrl = item.optString("videoUrl");
        bean.videoId = item.optString("videoId");
        bean.videoCover = item.optString("videoCover");
        bean.videoIcon = item.optString("videoIcon");
        // Video sizes and play counts fall back to 0 when missing, so a width or height of 0 means
        // no size was sent.
        bean.videoWidth = item.optInt("videoWidth");
        bean.videoHeight = item.optInt("videoHeight");
        bean.playTimes = item.optInt("playTimes");
        // The wf-prefixed video fields are read separately from the plain ones, and neither set
        // falls back to the other.
        bean.wfVideoUrl = item.optString("wfVideoUrl");
        bean.wfVideoId = item.optString("wfVideoId");
        bean.wfVideoCover = item.optString("wfVideoCover");
        bean.wfVideoWidth = item.optInt("wfVideoWidth");
        bean.wfVideoHeight = item.optInt("wfVideoHeight");
        bean.wfPlayTimes = item.optInt("wfPlayTimes");
        bean.shopCoupon = item.optString("shopCoupon");
        return bean;
    }

    /**
     * Turns a JSON array into its non-empty texts, in order. It returns null for a missing array,
     * so callers can tell an absent key from an empty one. Elements that are not strings are kept
     * as their optString text.
     */
    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            if (!array.optString(i).isEmpty()) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
