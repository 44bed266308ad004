package com.taobao.search.sf.datasource;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.util.ListStyle;

/**
 * The datasource of the search result pages: the frame's datasource of CommonSearchResult answers,
 * searching the keyword of its "q" parameter, with the list style the server answers and the one
 * the user picked.
 */
public abstract class CommonBaseDatasource extends BaseSearchDatasource<CommonSearchResult, Object> {
    public static final String PARAM_KEYWORD = "q";
    public static final String PARAM_SORT = "sort";
    /** The seller whose similar shops the page searches (the shop row's similar-shops button). */
    public static final String PARAM_SIMILAR_SELLER = "similarSellerId";

    private ListStyle mServerListStyle = ListStyle.LIST;
    private ListStyle mUIListStyle;
    private final CommonLocalManager mLocalDataManager = new CommonLocalManager();

    public CommonBaseDatasource(@NonNull SCore core) {
        super(core);
    }

    public String getKeyword() {
        return getParamValue(PARAM_KEYWORD);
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

    /** Whether the page searches the shops similar to one seller's. */
    public boolean isShopSimilarSearchMode() {
        return !TextUtils.isEmpty(getParamValue(PARAM_SIMILAR_SELLER));
    }
}
