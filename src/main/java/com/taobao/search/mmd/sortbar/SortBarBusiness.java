/*
 * Keeps the sort bar's selection state in the SortBarBean that was last rendered, and turns each
 * sort-bar click into state changes, a re-render and, for sorts and coupon filters, a new search.
 * Most click paths clear the old selection and fold every inner list through onInnerSortListHide,
 * which re-renders the bar and closes the popup. They then write the search parameter and call
 * search. The click handlers expect onRenderSortBar to have stored non-null data first. Style and
 * filter-button clicks emit events through the sort bar component instead of searching.
 */
package com.taobao.search.mmd.sortbar;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.CouponFilterBeanMMD;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SortBarBean;
import com.taobao.search.mmd.datasource.bean.SortBean;
import com.taobao.search.mmd.util.RainbowUTUtil;

/**
 * The mmd sort bar's clicks: which entry is selected, the inner lists' folding, and the search
 * that a new sort or coupon filter starts; a style change and the filter button go to the page
 * as the sort bar's events.
 */
public class SortBarBusiness {
    /**
     * Type of an entry that flips between its ascending and descending sub-entries.
     */
    public static final String TOGGLE = "toggle";
    /**
     * Type of an entry whose subList opens in the inner popup.
     */
    public static final String DROP_LIST = "dropList";

    private final SearchDatasource mDatasource;
    private final SortBarComponent mSortBar;
    /**
     * Bean rendered last; handlers change its flags in place and render it again.
     */
    private SortBarBean sortBarData;

    public SortBarBusiness(SearchDatasource datasource, SortBarComponent sortBar) {
        mDatasource = datasource;
        mSortBar = sortBar;
    }

    /** Null data hides the bar; the last data shown is kept. */
    public void onRenderSortBar(SortBarBean sortBarBean) {
        // Hidden first, so a null bean leaves the bar hidden and keeps the previous sortBarData.
        mSortBar.showSortBar(false);
        if (sortBarBean == null) {
            return;
        }
        mSortBar.showSortBar(true);
        sortBarData = sortBarBean;
        mSortBar.showStyleBtn(sortBarBean.isShowStyle);
        boolean listDisabled = false;
        // Any selected entry that forbids the list style disables the list-style choice.
        for (SortBean sortBean : sortBarBean.sortList) {
            if (sortBean.selected && sortBean.disableListStyle) {
                listDisabled = true;
            }
        }
        mSortBar.setListStyleEnabled(!listDisabled);
        mSortBar.showFilterBtn(sortBarBean.isShowFilter);
        mSortBar.updateSortContainer(sortBarBean.sortList);
        mSortBar.showCouponFilterBnt(sortBarBean.couponFilterBean);
    }

    /** Folds every inner list and closes the popup. */
    public void onInnerSortListHide() {
        if (sortBarData == null) {
            return;
        }
        for (SortBean bean : sortBarData.sortList) {
            bean.isInnerListFold = true;
        }
        if (sortBarData.couponFilterBean != null) {
            sortBarData.couponFilterBean.isInnerListFold = true;
        }
        // Re-rendering shows the folded state before the popup closes.
        onRenderSortBar(sortBarData);
        mSortBar.showInnerSortPopup(false);
    }

    /** Opens the entry's inner list, or only closes the one that is open. */
    public void onDropBtnClick(SortBean sortBean) {
        // With the popup already open, the click only closes it; the tapped entry opens on the
        // next click.
        if (mSortBar.isInnerSortShow()) {
            onInnerSortListHide();
        } else {
            sortBean.isInnerListFold = false;
            onRenderSortBar(sortBarData);
            mSortBar.showInnerSortPopup(true);
            mSortBar.renderInnerSortList(sortBean.subList);
        }
    }

    /** Off turns to ascending; then each click turns ascending and descending over. */
    public void onToggleBtnClick(SortBean sortBean) {
        // Read before clearSelectedData, which resets both flags.
        boolean wasSelected = sortBean.selected;
        boolean wasAsc = sortBean.ascSubBean.selected;
        clearSelectedData();
        if (!wasSelected) {
            sortBean.selected = true;
            sortBean.ascSubBean.selected = true;
        } else {
            sortBean.selected = false;
            // Picks the other direction: if ascending was selected before, descending is selected
            // now, and the other way round.
            sortBean.ascSubBean.selected = !wasAsc;
            sortBean.descSubBean.selected = wasAsc;
        }
        onInnerSortListHide();
        onSortEffect(sortBean);
    }

    public void onNormalBtnClick(SortBean sortBean) {
        selectAndSearch(sortBean);
    }

    public void onInnerSortItemClick(SortBean sortBean) {
        selectAndSearch(sortBean);
    }

    private void selectAndSearch(SortBean sortBean) {
        // Clearing first leaves only one entry selected, counting drop-list and toggle
        // sub-entries.
        clearSelectedData();
        sortBean.selected = true;
        onInnerSortListHide();
        onSortEffect(sortBean);
    }

    /** LIST turns to WATERFALL and any other style to LIST; the page hears it as a style change. */
    public void onChangeStyleBtnClick(ListStyle currentListStyle) {
        SortBarComponent.ListStyleChangeEvent event = new SortBarComponent.ListStyleChangeEvent();
        event.listStyle = currentListStyle == ListStyle.LIST ? ListStyle.WATERFALL : ListStyle.LIST;
        // The event goes out before the bar updates its own style button.
        mSortBar.getComponentCore().emitEvent(event);
        mSortBar.setListStyle(event.listStyle);
    }

    public void onFilterBtnClick() {
        onInnerSortListHide();
        mSortBar.getComponentCore().emitEvent(new SortBarComponent.FilterToggleEvent());
    }

    private void onSortEffect(SortBean sortBean) {
        String sortParamVal = "";
        SortBean traced = sortBean;
        // A toggle entry sorts by its selected sub-entry; with neither selected, the sort param
        // becomes empty and no click is traced.
        if (TextUtils.equals(sortBean.type, TOGGLE)) {
            if (sortBean.ascSubBean != null && sortBean.ascSubBean.selected) {
                traced = sortBean.ascSubBean;
            } else if (sortBean.descSubBean != null && sortBean.descSubBean.selected) {
                traced = sortBean.descSubBean;
            } else {
                traced = null;
            }
            sortParamVal = traced == null ? "" : traced.paramValue;
        } else {
            sortParamVal = sortBean.paramValue;
        }
        mDatasource.setParam(SearchDatasource.PARAM_SORT, sortParamVal);
        // mainCategory is added only with the first_new sort and a non-empty category.
        if (!TextUtils.isEmpty(sortBarData.mainCategory) && TextUtils.equals(sortParamVal, "first_new")) {
            mDatasource.setParam("mainCategory", sortBarData.mainCategory);
        }
        // The search starts before the click trace is logged.
        mDatasource.search();
        if (traced != null) {
            RainbowUTUtil.ctrlClicked(traced.trace);
        }
    }

    /** An item with no value clears the coupon filter; another selects only itself. */
    public void onCouponInnerSortClick(CouponFilterBeanMMD.CouponFilterItem clickInnerSort) {
        // An empty paramValue marks the no-filter item: the filter and every item end up
        // unselected.
        sortBarData.couponFilterBean.selected = !TextUtils.isEmpty(clickInnerSort.paramValue);
        for (CouponFilterBeanMMD.CouponFilterItem item : sortBarData.couponFilterBean.subList) {
            item.selected = false;
        }
        clickInnerSort.selected = sortBarData.couponFilterBean.selected;
        onInnerSortListHide();
        if (TextUtils.isEmpty(clickInnerSort.paramValue)) {
            // Removes the key instead of sending it empty.
            mDatasource.removeParam(clickInnerSort.paramKey, "");
        } else {
            mDatasource.setParam(clickInnerSort.paramKey, clickInnerSort.paramValue);
        }
        mDatasource.search();
        if (!TextUtils.isEmpty(clickInnerSort.trace)) {
            ArrayMap<String, String> args = new ArrayMap<>();
            args.put(clickInnerSort.paramKey, clickInnerSort.paramValue);
            RainbowUTUtil.ctrlClicked(clickInnerSort.trace, args);
        }
    }

    public void onCouponFilterDropClick(CouponFilterBeanMMD couponFilterBean) {
        if (mSortBar.isInnerSortShow()) {
            onInnerSortListHide();
        } else {
            // Unfolds the coupon filter and re-renders before the popup is filled with its items.
            couponFilterBean.isInnerListFold = false;
            onRenderSortBar(sortBarData);
            mSortBar.showInnerSortPopup(true);
            mSortBar.renderCouponSortList(couponFilterBean.subList);
        }
    }

    /** Turns the coupon filter over: its param is set or removed, and the search starts again. */
    public void onCouponFilterNormalClick(CouponFilterBeanMMD couponFilter) {
        // Flips the state first; the branch below follows the new value.
        couponFilter.selected = !couponFilter.selected;
        onInnerSortListHide();
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put(couponFilter.paramKey, couponFilter.paramValue);
        if (couponFilter.selected) {
            mDatasource.setParam(couponFilter.paramKey, couponFilter.paramValue);
            if (!TextUtils.isEmpty(couponFilter.trace)) {
                RainbowUTUtil.ctrlClicked(couponFilter.trace + "Remove", args);
            }
        } else {
            mDatasource.removeParam(couponFilter.paramKey, "");
            if (!TextUtils.isEmpty(couponFilter.trace)) {
                RainbowUTUtil.ctrlClicked(couponFilter.trace, args);
            }
        }
        mDatasource.search();
    }

    /**
     * Resets every sort entry and sub-entry; the coupon filter's state is left alone.
     */
    private void clearSelectedData() {
        for (SortBean sortBean : sortBarData.sortList) {
            sortBean.selected = false;
            if (TextUtils.equals(sortBean.type, DROP_LIST)) {
                for (SortBean subBean : sortBean.subList) {
                    subBean.selected = false;
                }
            }
            if (TextUtils.equals(sortBean.type, TOGGLE)) {
                sortBean.ascSubBean.selected = false;
                sortBean.descSubBean.selected = false;
            }
        }
    }
}
