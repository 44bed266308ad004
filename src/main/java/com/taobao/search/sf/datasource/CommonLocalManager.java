package com.taobao.search.sf.datasource;

import com.taobao.search.mmd.datasource.bean.SearchFilterBaseBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a result page keeps across its searches: the top bar that its first answer gave (the bar's
 * choices live in it), whether the chosen button keeps the list style button off, and the filter
 * layer's state: the keyword it was built for, the order of its units, the item chosen in each unit
 * (by the unit's title) and the tag tapped last.
 */
public class CommonLocalManager {

    private TopBarBean mCurrentTopBarBean;
    private boolean mDisableStyleChange;
    private String mLocalKeyword;
    private Map<String, SearchFilterBaseBean> mUnitDataOrder = new LinkedHashMap<>();
    private final Map<String, Serializable> mSelectedFilterTags = new HashMap<>();
    private Serializable mLastClickedFilter;

    public TopBarBean getCurrentTopBarBean() {
        return mCurrentTopBarBean;
    }

    public void setCurrentTopBarBean(TopBarBean topBarBean) {
        mCurrentTopBarBean = topBarBean;
    }

    public boolean isDisableStyleChange() {
        return mDisableStyleChange;
    }

    public void setDisableStyleChange(boolean disableStyleChange) {
        mDisableStyleChange = disableStyleChange;
    }

    public String getLocalKeyword() {
        return mLocalKeyword;
    }

    public void setLocalKeyword(String keyword) {
        mLocalKeyword = keyword;
    }

    public Map<String, SearchFilterBaseBean> getUnitDataOrder() {
        return mUnitDataOrder;
    }

    public void setUnitDataOrder(Map<String, SearchFilterBaseBean> order) {
        mUnitDataOrder = order;
    }

    public Map<String, Serializable> getSelectedFilterTags() {
        return mSelectedFilterTags;
    }

    public Serializable getLastClickedFilter() {
        return mLastClickedFilter;
    }

    public void setLastClickedFilter(Serializable filter) {
        mLastClickedFilter = filter;
    }
}
