/*
 * Holds one parsed search response page as public fields: the list cells plus tabs, filters, tips,
 * bars, banners, templates and other page-level beans. Only items takes part in paging. merge
 * appends another page's cells, and removeCellsAfterIndex trims them through CellUtils. Both
 * methods are synchronized on this result, so an append and a trim on the same result never
 * interleave.
 */
package com.taobao.search.mmd.datasource.result;

import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.common.util.CellUtils;
import com.taobao.search.mmd.datasource.bean.FestivalCouponBean;
import com.taobao.search.mmd.datasource.bean.HintBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.NoResultRewriteBean;
import com.taobao.search.mmd.datasource.bean.OneSearchBean;
import com.taobao.search.mmd.datasource.bean.PersonalInfoBean;
import com.taobao.search.mmd.datasource.bean.PromotionBannerBean;
import com.taobao.search.mmd.datasource.bean.PromotionFilterBean;
import com.taobao.search.mmd.datasource.bean.PushButtonBean;
import com.taobao.search.mmd.datasource.bean.RecommendTipBean;
import com.taobao.search.mmd.datasource.bean.ReviewBean;
import com.taobao.search.mmd.datasource.bean.SearchFilterBaseBean;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.mmd.datasource.bean.SearchTipBean;
import com.taobao.search.mmd.datasource.bean.SortBarBean;
import com.taobao.search.mmd.datasource.bean.TabBean;
import com.taobao.search.mmd.datasource.bean.TaoCodeBean;

import com.taobao.search.weex.data.WeexStandardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;

public class SearchResult extends SearchBaseResult {
    public List<SearchListBaseBean> items;
    public ArrayList<TabBean> tabs;
    public List<SearchFilterBaseBean> filterItemList;
    public PromotionFilterBean promotionFilter;
    public List<WeexStandardBean> weexHeaderList;
    public SearchTipBean searchTip;
    public HintBean hint;
    public String poplayerUrl;
    public Boolean isInteractionUrl;
    public ListStyle listStyle;
    public PushButtonBean mPushButtonBean;
    public SortBarBean sortBarData;
    public boolean isAddCartSupported;
    public FestivalCouponBean festivalCoupon; // 优惠券
    public RecommendTipBean recommendTip;
    public ReviewBean reviewBean;
    public TaoCodeBean taoCode;
    public TopBarBean topBarBean;
    public PersonalInfoBean personalInfo;
    public int currentThemeSleeveNum = 0;
    public HashMap<String, SearchDomBean> domIcons;
    public Map<String, TemplateBean> templates;
    public NoResultRewriteBean noResultRewriteInfo;
    public OneSearchBean onesearch;
    public PromotionBannerBean promotionBanner;
    public String mainCategory;

    /**
     * Only the other page's item cells are taken, and every other field of searchResult is
     * ignored. Nothing happens when either list is null, but a null searchResult throws
     * NullPointerException. The cells are appended to this list in place, so both results then
     * refer to the same cell objects.
     */
    public synchronized void merge(SearchResult searchResult) {
        if (searchResult.items != null && null != items) {
            items.addAll(searchResult.items);
        }
    }

    /**
     * Works on this result's items under the same lock as merge. Whether the cell at index itself
     * is kept is decided by CellUtils.
     */
    public synchronized void removeCellsAfterIndex(int index) {
        CellUtils.removeCellsAfterIndex(items, index);
    }
}
