package com.taobao.search.sf.datasource;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.search.mmd.datasource.bean.SearchFilterBaseBean;

import java.io.Serializable;
import java.util.Map;

/**
 * The datasource of the search result pages: the frame's datasource of CommonSearchResult answers,
 * searching the keyword of its "q" parameter, with the list style the server answers and the one
 * the user picked.
 */
public abstract class CommonBaseDatasource extends BaseSearchDatasource<CommonSearchResult, Object> {
    public static final String PARAM_KEYWORD = "q";
    public static final String PARAM_SORT = "sort";
    public static final String PARAM_LIST_STYLE = "list_style";
    public static final String PARAM_PAGE_NAME = "page_name";
    /** The seller whose similar shops the page searches (the shop row's similar-shops button). */
    public static final String PARAM_SIMILAR_SELLER = "similarSellerId";
    /** The item whose similar goods the page searches (a goods row's "找相似"). */
    public static final String PARAM_SIMILAR_ITEM = "similarItemId";
    /** The item whose same-style goods the page searches (a goods row's "找同款"). */
    public static final String PARAM_SAME_STYLE_ITEM = "sameStyleItemId";
    public static final String PARAM_SPU_ID = "spuId";
    /** The place that the goods ship from (the filter layer's location unit). */
    public static final String PARAM_LOCATION = "loc";
    /** The shop whose goods the page searches (the in-shop search door's search). */
    public static final String PARAM_SHOP_ID = "shopId";
    /** The prefix of the coupon's params that the coupon search door hands on. */
    public static final String PARAM_COUPON_PREFIX = "g_";
    /** Set by a caller on the page's first search only, for the answer's pop layer. */
    public static final String PARAM_ENTER_SRP = "enterSrp";

    private ListStyle mServerListStyle = ListStyle.LIST;
    private ListStyle mUIListStyle;
    private final CommonLocalManager mLocalDataManager = new CommonLocalManager();

    public CommonBaseDatasource(@NonNull SCore core) {
        super(core);
    }

    public String getKeyword() {
        return getParamValue(PARAM_KEYWORD);
    }

    /** The page the list is shown on (its "page_name" parameter: a similar-shops page, a video timeline, ...). */
    public String getPageName() {
        return getParamValue(PARAM_PAGE_NAME);
    }

    /** The list's order (its "sort" parameter). */
    public String getSortName() {
        return getParamValue(PARAM_SORT);
    }

    public ListStyle getServerListStyle() {
        return mServerListStyle;
    }

    public void setServerListStyle(ListStyle style) {
        mServerListStyle = style;
    }

    /** The style the user picked, else the server's. */
    public ListStyle getUIListStyle() {
        return mUIListStyle != null ? mUIListStyle : mServerListStyle;
    }

    /** Whether the page searches the goods of one product unit (its "spuId" parameter). */
    public boolean isSpuItemMode() {
        return !TextUtils.isEmpty(getParamValue(PARAM_SPU_ID));
    }

    /** Asks the next searches for the list style (the "list_style" parameter of the search links: list or wf). */
    public void setListStyleParam(ListStyle style) {
        setParam(PARAM_LIST_STYLE, com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(style).getValue());
    }

    public void setUIListStyle(ListStyle style) {
        mUIListStyle = style;
    }

    /** The order of the list (its "sort" parameter); an empty one leaves the answer's own order. */
    public void setSort(String sort) {
        if (TextUtils.isEmpty(sort)) {
            removeParam(PARAM_SORT);
        } else {
            setParam(PARAM_SORT, sort);
        }
    }

    public CommonLocalManager getLocalDataManager() {
        return mLocalDataManager;
    }

    /** Whether the page searches as the bot (conversational) search; the result pages of this app don't. */
    public boolean isBotSearch() {
        return false;
    }

    /** Whether the goods rows carry an add-to-cart button in place of "more"; no answer asks for it. */
    public boolean isAddCartSupported() {
        return false;
    }

    /** Whether the page searches one shop's goods. */
    public boolean isInShopPage() {
        return !TextUtils.isEmpty(getParamValue(PARAM_SHOP_ID));
    }

    /** Whether the page searches a coupon's goods: the coupon search door hands on its g_ params. */
    public boolean isCouponPage() {
        for (String key : getParamsSnapShot().keySet()) {
            if (key != null && key.startsWith(PARAM_COUPON_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    /** The next searches are no longer the page's first. */
    public void removeEnterSrpFlag() {
        removeParam(PARAM_ENTER_SRP);
    }

    /** Whether the page searches the shops similar to one seller's. */
    public boolean isShopSimilarSearchMode() {
        return !TextUtils.isEmpty(getParamValue(PARAM_SIMILAR_SELLER));
    }

    /** Whether the page searches the goods similar to one item. */
    public boolean isSimilarMode() {
        return !TextUtils.isEmpty(getParamValue(PARAM_SIMILAR_ITEM));
    }

    /** Whether the page searches the goods of one item's style. */
    public boolean isSameStyleMode() {
        return !TextUtils.isEmpty(getParamValue(PARAM_SAME_STYLE_ITEM));
    }

    public String getLocation() {
        return getParamValue(PARAM_LOCATION);
    }

    public void setLocation(String location) {
        setParam(PARAM_LOCATION, location);
    }

    public void removeLocation() {
        removeParam(PARAM_LOCATION);
    }

    // the filter layer's state, kept by the local manager

    public String getLocalKeyword() {
        return mLocalDataManager.getLocalKeyword();
    }

    public void setLocalKeyword(String keyword) {
        mLocalDataManager.setLocalKeyword(keyword);
    }

    public Map<String, SearchFilterBaseBean> getLocalUnitDataOrder() {
        return mLocalDataManager.getUnitDataOrder();
    }

    public void setLocalUnitDataOrder(Map<String, SearchFilterBaseBean> order) {
        mLocalDataManager.setUnitDataOrder(order);
    }

    /** The item chosen in the unit of this title, or null. */
    public Serializable getLocalSelectedFilterTag(String unitTitle) {
        return mLocalDataManager.getSelectedFilterTags().get(unitTitle);
    }

    public void addLocalSelectedFilterTag(String unitTitle, Serializable tag) {
        mLocalDataManager.getSelectedFilterTags().put(unitTitle, tag);
    }

    public void removeLocalSelectedFilterTag(String unitTitle) {
        mLocalDataManager.getSelectedFilterTags().remove(unitTitle);
    }

    public boolean hasLocalFilterSelection() {
        return !mLocalDataManager.getSelectedFilterTags().isEmpty();
    }

    public void clearLocalFilterSelectedData() {
        mLocalDataManager.getSelectedFilterTags().clear();
    }

    /** Drops the chosen items and the units' order (a new keyword). */
    public void clearLocalFilterData() {
        clearLocalFilterSelectedData();
        mLocalDataManager.getUnitDataOrder().clear();
    }

    public Serializable getLastClickedFilter() {
        return mLocalDataManager.getLastClickedFilter();
    }

    public void setLastClickedFilter(Serializable filter) {
        mLocalDataManager.setLastClickedFilter(filter);
    }
}
