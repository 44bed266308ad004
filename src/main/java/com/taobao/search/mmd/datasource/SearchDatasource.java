package com.taobao.search.mmd.datasource;

import android.text.TextUtils;

import com.taobao.search.common.network.SearchMtopInfo;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.parser.AuctionListItemParser;
import com.taobao.search.mmd.datasource.parser.TabParser;
import com.taobao.search.mmd.datasource.parser.TaoCodeParser;
import com.taobao.search.mmd.datasource.parser.WeexHeaderParser;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.mmd.util.SearchContext;
import com.taobao.search.weex.SearchWeexInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The mmd pages' search: each request is one call of the app search on the gateway with the
 * page's parameters; a new search's answer gives the page's tabs, tao code and Weex list headers,
 * and each page's answer its list rows.
 */
public class SearchDatasource extends SearchBaseDatasource {
    public static final String API_NAME = "mtop.taobao.wsearch.appsearch";
    public static final String API_VERSION = "1.0";
    public static final String PARAM_TAB = "tab";
    public static final String PARAM_SORT = "sort";
    public static final String PARAM_SHOP_ID = "shopId";
    public static final String PARAM_SELLER_ID = "sellerId";
    public static final String PARAM_KEYWORD = "q";

    private ListStyle mListStyle = ListStyle.LIST;
    private ListStyle mUserSetListStyle;

    /** The Weex pages that draw parts of this search's answer; they end with it. */
    private final List<SearchWeexInstance> mWeexInstances = new ArrayList<>();

    /** A search with the context's parameters. */
    public static SearchDatasource newInstance(SearchContext searchContext) {
        SearchDatasource datasource = new SearchDatasource();
        if (searchContext != null) {
            for (Map.Entry<String, String> param : searchContext.getmWsearchParams().entrySet()) {
                if (!TextUtils.isEmpty(param.getKey()) && !TextUtils.isEmpty(param.getValue())) {
                    datasource.setParam(param.getKey(), param.getValue());
                }
            }
        }
        return datasource;
    }

    /** Searches the goods of one shop ("m" = shopitemsearch). */
    public void openInShopMode() {
        setParam("m", "shopitemsearch");
    }

    /** This search records no clicks into its requests. */
    @Override
    protected void fillBehaviorRecord(Map<String, String> initialParams) {
    }

    @Override
    protected void parseBeans(SearchResult searchResult, JSONObject dataObject, boolean isNewSearch) {
        if (isNewSearch) {
            searchResult.tabs = TabParser.parseBean(dataObject);
            searchResult.taoCode = TaoCodeParser.parseBean(dataObject);
            searchResult.weexHeaderList = WeexHeaderParser.parseBean(dataObject);
        }
        searchResult.items = AuctionListItemParser.parseBeans(dataObject, totalResult, mListStyle, this,
                searchResult.domIcons, null);
    }

    @Override
    protected SearchMtopInfo buildMtopInfo(Map<String, String> requestParams) {
        SearchMtopInfo info = new SearchMtopInfo();
        info.api = API_NAME;
        info.version = API_VERSION;
        info.params.putAll(requestParams);
        return info;
    }

    public String getTab() {
        return getParamValue(PARAM_TAB);
    }

    public String getSort() {
        return getParamValue(PARAM_SORT);
    }

    public String getShopId() {
        return getParamValue(PARAM_SHOP_ID);
    }

    public String getSellerId() {
        return getParamValue(PARAM_SELLER_ID);
    }

    public String getKeywordPath() {
        return getParamValue(PARAM_KEYWORD);
    }

    public ListStyle getListStyle() {
        return mListStyle;
    }

    public void setListStyle(ListStyle listStyle) {
        mListStyle = listStyle;
    }

    /** The style the user chose, or null while the page's own style holds. */
    public ListStyle getUserSetListStyle() {
        return mUserSetListStyle;
    }

    public void setUserSetListStyle(ListStyle userSetListStyle) {
        mUserSetListStyle = userSetListStyle;
    }

    /** Whether the last answer lets goods be added to the cart from the list. */
    public boolean isAddCartSupported() {
        return totalResult != null && totalResult.isAddCartSupported;
    }

    public void addWeexInstance(SearchWeexInstance instance) {
        mWeexInstances.add(instance);
    }

    /** Stops a running search, drops its result and ends its Weex pages. */
    public void destroy() {
        for (SearchWeexInstance instance : mWeexInstances) {
            if (!instance.isDestroy()) {
                instance.destroy();
            }
        }
        mWeexInstances.clear();
        cancel();
        setResultListener(null);
        totalResult = null;
    }
}
