/*
 * Builds an auction bean from one item object of a search response. parseBean rejects null and
 * hands off to parseAuction. parseAuction copies scalar fields, most of them HTML-unescaped, then
 * calls helper parsers in turn that fill lists, maps and fields on the same bean. The string
 * constants are the JSON keys read by these methods.
 */
package com.taobao.search.mmd.datasource.parser;

import android.taobao.util.StringEscapeUtil;
import android.text.TextUtils;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.common.uikit.ImageMatcher;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.TmallAuctionBean;
import com.taobao.search.mmd.util.ParseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmallAuctionParser {

    /**
     * Value of "userType" for which parseAuction skips the credit and rateSum fields.
     */
    public static final String USER_TYPE_MALL = "1";

    public static final String PRD_TITLE = "title";
    public static final String PRD_PICURL = "pic_path";
    public static final String PRD_WF_PICURL = "uprightImg";
    public static final String PRD_LOCATION = "location";
    public static final String PRD_SELLED = "sold";
    public static final String PRD_USER_TYPE = "userType";
    public static final String PRD_CREDIT = "ratesum";
    public static final String PRD_ICON_LIST = "iconList";
    public static final String PRD_SUMMARY_TIP = "summaryTips";
    public static final String PRD_SIMILAR_COUNT = "similarCount";
    public static final String PRD_SIMILAR_URL = "similarURL";
    public static final String PRD_SIMILAR_SAME_URL = "similarSameUrl";
    public static final String PRD_SAME_COUNT = "sameCount";
    public static final String PRD_POSTFEE = "fastPostFee";

    public static final String PRD_H5URL = "h5Url";
    public static final String PRD_P4P_URL = "clickUrl";
    public static final String P4P_CONTENT_URL = "p4pContentUrl";
    public static final String PRD_SPU_ID = "spuId";
    public static final String PRD_UNIQPID = "uniqpid";

    public static final String PRE_TITLE_TEXT = "pre_title";
    public static final String PRE_TITLE_COLOR = "pre_title_color";

    public static final String PRD_O2O_SHOP_ID = "o2oShopId";

    public static final String PRICE_PREFIX = "preText";
    public static final String PRICE_BLOCK = "priceShow";
    public static final String PRD_REALSALES = "realSales";
    public static final String PRICE_UNIT = "unit";
    public static final String PRICE = "price";
    public static final String PRD_NICK = "nick";
    public static final String PRD_ITEM_ID = "item_id";
    public static final String PRD_USERID = "userId";
    public static final String PRD_NEW_DSR = "newDsr";

    public static TmallAuctionBean parseBean(JSONObject dataObject, Map<String, SearchDomBean> domBeanMap) {
        if (dataObject == null) {
            return null;
        }
        return parseAuction(dataObject, domBeanMap);
    }

    private static TmallAuctionBean parseAuction(JSONObject dataObject, Map<String, SearchDomBean> domBeanMap) {

        TmallAuctionBean auctionBean = new TmallAuctionBean();
        auctionBean.isTmallAuction = true;
        String title = dataObject.optString(PRD_TITLE);
        // optString supplies an empty string for a missing key, so fields read straight from it
        // are never null, at most empty.
        auctionBean.title = StringEscapeUtil.unescapeHtml(title);
        auctionBean.isLongTitle = dataObject.optBoolean("showLongTitle");

        auctionBean.preTitleText = dataObject.optString(PRE_TITLE_TEXT);
        auctionBean.preTitleColor = dataObject.optString(PRE_TITLE_COLOR);

        parsePriceBlock(auctionBean, dataObject);

        String postFeeStr = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_POSTFEE));
        auctionBean.postFee = postFeeStr;

        String picUrlStr = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_PICURL));
        // The main picture URL passes through ImageMatcher.getBaseUrl, while the waterfall image
        // URL below is stored only unescaped.
        auctionBean.picUrl = ImageMatcher.getBaseUrl(picUrlStr);

        String wfPicUrlStr = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_WF_PICURL));
        auctionBean.wfPicUrl = wfPicUrlStr;

        // keep only the part after the first space
        String tempLocation = dataObject.optString(PRD_LOCATION).trim();
        try {
            // For example "ab cd" has its first space at index 2 and becomes "cd", "a b c" becomes
            // "b c", and a value with no space is kept whole.
            int len = tempLocation.indexOf(" ");
            if (len != -1) {
                tempLocation = tempLocation.substring(len + 1);
            }
        } catch (Exception e) {
        }
        auctionBean.area = StringEscapeUtil
            .unescapeHtml(tempLocation);

        // 销量
        auctionBean.selled = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_SELLED));

        String userType = dataObject.optString(PRD_USER_TYPE);
        // userType is never null here because optString returns an empty string for a missing key,
        // so items lacking it also take this branch.
        if (!userType.equals(USER_TYPE_MALL)) {
            // 非天猫的有信誉级别显示
            auctionBean.credit = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_CREDIT));
            auctionBean.rateSum = ParseUtil.parseInt(auctionBean.credit, auctionBean.rateSum, "TmallAuctionParser", "fail to parse rateSum");
        }

        // 商品真实销量
        auctionBean.realSales = dataObject.optString(PRD_REALSALES);
        // 相似宝贝
        auctionBean.similarCount = dataObject.optInt(PRD_SIMILAR_COUNT, 0);
        auctionBean.similarUrl = dataObject.optString(PRD_SIMILAR_URL);
        auctionBean.similarSameUrl = dataObject.optString(PRD_SIMILAR_SAME_URL);
        // Both counts fall back to 0 when the key is absent or its value is not a number.
        auctionBean.sameCount = dataObject.optInt(PRD_SAME_COUNT, 0);
        // h5Url
        auctionBean.h5Url = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_H5URL));
        // spuid
        auctionBean.spuId = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_SPU_ID));
        auctionBean.uniqPid = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_UNIQPID));
        // IconList
        String iconStr = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_ICON_LIST));
        if (!TextUtils.isEmpty(iconStr)) {
            // Comma-separated names go into iconSet. "a,b" adds "a" and "b", while "a,,b" also
            // adds an empty string, because split keeps inner empty parts and drops only trailing
            // ones.
            String[] iconList = iconStr.split(",");
            Collections.addAll(auctionBean.iconSet, iconList);
        }

        // Dynamic icons are written into four lists owned by the bean, with domBeanMap passed
        // through to the icon parser.
        DynamicIconParser.parseAndFillIconList(dataObject, auctionBean.titleIconList, auctionBean.listIconArray,
                auctionBean.waterfallIconArray, auctionBean.videoIconList, domBeanMap);

        String skuId = StringEscapeUtil.unescapeHtml(dataObject.optString(PRD_O2O_SHOP_ID));
        auctionBean.o2oShopId = skuId;

        // These ids, nick and rating strings are stored raw, without the HTML unescaping applied
        // to title, area and the URLs.
        auctionBean.itemId = dataObject.optString(PRD_ITEM_ID);
        auctionBean.nick = dataObject.optString(PRD_NICK);

        auctionBean.userId = dataObject.optString(PRD_USERID);
        auctionBean.newDsr = dataObject.optString(PRD_NEW_DSR);

        auctionBean.p4pUrl = dataObject.optString(PRD_P4P_URL);
        auctionBean.p4pContentUrl = dataObject.optString(P4P_CONTENT_URL);
        auctionBean.daySold = dataObject.optString("daySold");

        auctionBean.shopAddress = StringEscapeUtil.unescapeHtml(dataObject.optString("shopAddress"));
        auctionBean.skuId = dataObject.optString("skuId");
        auctionBean.clickTrace = dataObject.optString("clickTrace");

        // From here helpers write into the same bean. The summary tip, preview picture and brand
        // helpers leave their fields untouched when their JSON part is absent.
        auctionBean.propertyTags = PropertyTagParser.parse(dataObject);
        AuctionParser.parsePromotionProgress(dataObject, auctionBean);
        parseSummaryTips(auctionBean, dataObject);
        parsePreviewPics(auctionBean, dataObject);
        parseBrandInfo(auctionBean, dataObject);
        parseExtraParams(auctionBean, dataObject);

        JSONObject p4pIcon = dataObject.optJSONObject("p4pIcon");
        // Without a "p4pIcon" object the icon URL, size and offsets keep their constructed values.
        // Inside it, a missing number reads as 0.
        if (p4pIcon != null) {
            auctionBean.p4pIconUrl = p4pIcon.optString("img");
            auctionBean.p4pIconWidth = p4pIcon.optInt("width");
            auctionBean.p4pIconHeight = p4pIcon.optInt("height");
            auctionBean.p4pIconListTop = p4pIcon.optInt("listTop");
            auctionBean.p4pIconListLeft = p4pIcon.optInt("listLeft");
            auctionBean.p4pIconWfTop = p4pIcon.optInt("wfTop");
            auctionBean.p4pIconWfLeft = p4pIcon.optInt("wfLeft");
        }

        // The default object type is written before the server entries are copied, so an
        // "x_object_type" key sent in "utLogMap" is put after it.
        auctionBean.utLogMap.put("x_object_type", "item");
        JSONObject utLogMapObject = dataObject.optJSONObject("utLogMap");
        if (utLogMapObject != null) {
            Iterator<String> keys = utLogMapObject.keys();
            String key;
            String value;
            while (keys.hasNext()) {
                key = keys.next();
                value = utLogMapObject.optString(key);
                // Pairs with an empty key or value are skipped. A non-string value is stored in
                // the string form optString gives it.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    auctionBean.utLogMap.put(key, value);
                }
            }
        }
        auctionBean.locType = dataObject.optString("locType");
        return auctionBean;
    }

    private static void parseBrandInfo(TmallAuctionBean auctionBean, JSONObject object) {
        JSONObject brandInfo = object.optJSONObject("brandInfo");
        if (brandInfo != null) {
            auctionBean.brandName = brandInfo.optString("brandName");
            auctionBean.countryIcon = brandInfo.optString("countryIcon");
        }
    }

    private static void parsePreviewPics(TmallAuctionBean auctionBaseBean, JSONObject auctionObject) {
        if (auctionBaseBean == null || auctionObject == null) {
            return;
        }

        JSONArray previewArray = auctionObject.optJSONArray("previewPics");
        if (previewArray == null) {
            return;
        }

        List<String> previewPics = new ArrayList<>();
        String previewPic;
        // The bound i <= 3 reads at most the first four slots, so empty entries among them shrink
        // the result rather than pulling in later pictures. For example ["", "a", "b", "c", "d"]
        // gives ["a", "b", "c"].
        for (int i = 0; i < previewArray.length() && i <= 3; i++) {
            previewPic = previewArray.optString(i);
            if (!TextUtils.isEmpty(previewPic)) {
                previewPics.add(previewPic);
            }
        }

        auctionBaseBean.previewPics = previewPics;
    }

    private static void parseSummaryTips(AuctionBaseBean auction, JSONObject auctionObject) {
        JSONArray summaryTipArray = auctionObject.optJSONArray(PRD_SUMMARY_TIP);
        // An absent or empty array leaves summaryTipList as constructed instead of assigning an
        // empty list. Blank tips in a non-empty array are filtered out below.
        if (summaryTipArray == null || summaryTipArray.length() == 0) {
            return;
        }

        int tipSize = summaryTipArray.length();
        List<String> tipList = new ArrayList<>();
        String tip;
        for (int i = 0; i < tipSize; i++) {
            tip = summaryTipArray.optString(i);
            if (!TextUtils.isEmpty(tip)) {
                tipList.add(tip);
            }
        }
        auction.summaryTipList = tipList;
    }

    /**
     * Copies each key and value object of "extraParams" into the bean's map. It skips non-object
     * entries and empty keys, but an empty value is still stored.
     */
    private static void parseExtraParams(AuctionBaseBean auction, JSONObject auctionObject) {
        JSONArray params = auctionObject.optJSONArray("extraParams");
        if (params != null) {
            int length = params.length();
            JSONObject kv;
            String key;
            String value;
            for (int i = 0; i < length; i++) {
                kv = params.optJSONObject(i);
                if (kv == null) {
                    continue;
                }
                key = kv.optString("key");
                value = kv.optString("value");
                if (!TextUtils.isEmpty(key)) {
                    auction.extraParams.put(key, value);
                }
            }
        }
    }

    /**
     * Reads prefix, unit and price from the "priceShow" object. The price stays a string and is
     * not parsed to a number.
     */
    private static void parsePriceBlock(AuctionBaseBean mainAuctionBean, JSONObject auctionObject) {
        JSONObject priceBlockJSON = auctionObject.optJSONObject(PRICE_BLOCK);
        if (priceBlockJSON != null) {
            mainAuctionBean.pricePrefix = priceBlockJSON.optString(PRICE_PREFIX);
            mainAuctionBean.priceUnit = priceBlockJSON.optString(PRICE_UNIT);
            mainAuctionBean.price = priceBlockJSON.optString(PRICE);
        }
    }
}
