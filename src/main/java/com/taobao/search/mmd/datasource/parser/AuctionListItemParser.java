/*
 * Turns one page of search response JSON into a list of row beans. parseBeans reads the page-wide
 * abtest, RN and page values and picks the row array, parseItem walks that array, and createItem
 * chooses a parser for each row from its tItemType string, first by the part before the first
 * underscore and then by the part after it. Rows that yield no bean are dropped, and each kept
 * bean is stamped with the page's abtest and RN values. The class holds no state and all its
 * methods are static.
 */
package com.taobao.search.mmd.datasource.parser;

import android.text.TextUtils;

import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.mmd.datasource.bean.ShopStreetBean;
import com.taobao.search.mmd.datasource.parser.topbar.ShopNewItemParser;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.AiLayoutInfo;
import com.taobao.search.weex.data.WeexCellParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionListItemParser {
    public static final String ITEMS_ARRAY = "itemsArray";
    public static final String SHOP_ARRAY = "shopArray";
    public static final String ITEM_AUCTION = "auction";
    public static final String ITEM_STANDARD_AUCTION = "auction_new";
    public static final String ITEM_TMALL = "tmallAuction";
    public static final String ITEM_TMALL_SPU = "tmallSpuAuction";
    public static final String ITEM_TIPS = "tips";
    public static final String ITEM_SHOP_STREET = "shopstreet";
    public static final String ITEM_SHOP = "shop";
    public static final String ITEM_SHOP_NEW = "shop_new";
    public static final String ITEM_SIMILAR_SHOP = "similarShop";
    public static final String ITEM_SPU = "spu";
    public static final String ITEM_INDUSTRY = "auction_industry";
    public static final String ITEM_WEEX = "wx";
    public static final String ITEM_RENDER_DYNAMIC = "nx";
    public static final String ITEM_INSHOP_VIDEO_AUCTION = "inshop_video_auction";
    public static final String ITEM_IN_SHOP_COMPASS = "inshopcompass";
    public static final String ITEM_SMART_DECISION = "smart_decision_auction";
    public static final String ITEM_INSHOP_AUCTION_RADIUS = "inshop_auction_radius";
    public static final String ITEM_TYPE = "tItemType";
    public static final String ITEM_TYPE_SEPARATION = "_";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_ABTEST = "abtest";
    public static final String PARAM_RN = "RN";

    /**
     * Returns null when data is null or holds no rows, and otherwise a list that may still be
     * empty if no row parses, so callers must handle both null and an empty list.
     */
    public static List<SearchListBaseBean> parseBeans(JSONObject data,
                                                      SearchResult totalResult,
                                                      ListStyle headListStyle,
                                                      SearchDatasource datasource,
                                                      Map<String, SearchDomBean> domBeanMap,
                                                      List<AiLayoutInfo> aiLayoutInfoList){
        if(data == null){
            return null;
        }
        String abtest = data.optString(PARAM_ABTEST);
        String RN = data.optString(PARAM_RN);
        // A missing or non-numeric page becomes -1; page is only passed on to the Weex parser in
        // createItem.
        int page = data.optInt(PARAM_PAGE,-1);
        // Shop results may arrive under shopArray instead; an empty itemsArray counts as missing,
        // so the fallback also runs when the item array has no entries.
        JSONArray arrays = data.optJSONArray(ITEMS_ARRAY);
        if(arrays == null || arrays.length() == 0){
            arrays = data.optJSONArray(SHOP_ARRAY);
        }
        if(arrays == null || arrays.length() == 0){
            return null;
        }
        return parseItem(arrays, totalResult, headListStyle, datasource, abtest,RN, page,domBeanMap,aiLayoutInfoList);
    }

    private static List<SearchListBaseBean> parseItem(JSONArray items, SearchResult totalResult, ListStyle headListStyle,
                                                      SearchDatasource searchDatasource, String abtest,
                                                      String RN, int page, Map<String, SearchDomBean> domBeanMap, List<AiLayoutInfo> aiLayoutInfoList){
        // Keeps response order; entries that are not JSON objects or that createItem rejects are
        // skipped, so the result can be shorter than the array or empty.
        List<SearchListBaseBean> result = new ArrayList<>();
        for(int i = 0; i < items.length() ; i++){
            JSONObject item = items.optJSONObject(i);
            if(item == null){
                continue;
            }
            SearchListBaseBean bean = createItem(item, headListStyle, page, totalResult, searchDatasource, RN,domBeanMap,aiLayoutInfoList);
            if(bean != null){
                // The page-level abtest and RN are assigned after the row's own parser has run, so
                // they replace any value that parser set on these fields.
                bean.abtest = abtest;
                bean.rn = RN;
                result.add(bean);
            }
        }
        return result;
    }

    private static SearchListBaseBean createItem(JSONObject item, ListStyle headListStyle, int page,
                                                 SearchResult totalResult, SearchDatasource searchDatasource, String RN,
                                                 Map<String, SearchDomBean> domBeanMap, List<AiLayoutInfo> aiLayoutInfoList){
        // tItemType has the form prefix_suffix, split at the first underscore: "wx_auction" gives
        // template "wx" and type "auction", and "nx_auction_new" gives "nx" and "auction_new".
        String type = item.optString(ITEM_TYPE);
        if(TextUtils.isEmpty(type)){
            return null;
        }
        int typeIndex = type.indexOf(ITEM_TYPE_SEPARATION);
        // Rejects a type with no underscore or with the underscore as its last character: for
        // "auction_" the index is 7 and the length 8, so 7 >= 7 returns null. A leading underscore
        // passes and yields an empty template type.
        if(typeIndex < 0 || typeIndex >= type.length() - 1){
            return null;
        }
        String templateType = type.substring(0, typeIndex);
        String typeString = type.substring(typeIndex + 1);

        SearchListBaseBean listItem = null;
        // Template checks come first, so a wx row goes to the Weex parser whatever its suffix is.
        if(TextUtils.equals(templateType, ITEM_WEEX)){
            listItem = WeexCellParser.parseBean(item, page);
        }else if(TextUtils.equals(templateType, ITEM_RENDER_DYNAMIC) && !SearchOrangeUtil.isNxToWeexDisabled()){
            listItem = WeexCellParser.parseBean(item,page);
        }else if(TextUtils.equals(typeString, ITEM_AUCTION)){
            listItem = AuctionParser.parseBean(item,domBeanMap);
        }else if(TextUtils.equals(typeString, ITEM_STANDARD_AUCTION)){
            listItem = StandardAuctionParser.parseBean(item,domBeanMap);
        } else if(TextUtils.equals(typeString, ITEM_INDUSTRY)){
            listItem = IndustryAuctionParser.parseBean(item,domBeanMap);
        } else if(TextUtils.equals(typeString, ITEM_TMALL)){
            listItem = TmallAuctionParser.parseBean(item,domBeanMap);
        } else if(TextUtils.equals(typeString, ITEM_TIPS)){
            listItem = AuctionListTipParser.parseBean(item);
        } else if(TextUtils.equals(typeString, ITEM_SHOP)){
            listItem = ShopItemParser.parse(item, domBeanMap);
        } else if(TextUtils.equals(typeString, ITEM_SHOP_NEW)){
            listItem = ShopNewItemParser.parseBean(item,domBeanMap);
        } else if(TextUtils.equals(typeString, ITEM_SHOP_STREET)) {
            listItem = ShopStreetBean.parse(item);
        } else if(TextUtils.equals(typeString, ITEM_SIMILAR_SHOP)){
            listItem = SimilarShopParser.parse(item);
        }  else if(TextUtils.equals(typeString, ITEM_INSHOP_AUCTION_RADIUS)) {
            listItem = InshopAuctionRadiusParser.parseBean(item,domBeanMap);
        } else if(TextUtils.equals(typeString, ITEM_INSHOP_VIDEO_AUCTION)) {
            listItem = InshopVideoAuctionParser.parseBean(item,domBeanMap);
        } else if(TextUtils.equals(typeString, ITEM_SMART_DECISION)) {
            listItem = SmartDecisionAuctionParser.parseBean(item,domBeanMap);
        }
        // An unmatched type leaves listItem null, and parseItem then drops the row.
        return listItem;
    }

}
