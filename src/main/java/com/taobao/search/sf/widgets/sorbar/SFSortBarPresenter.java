/*
 * Drives the search sort bar: it renders a parsed SortBarBean into SFSortBarView, keeps that bean
 * as mutable state, and turns clicks into selection changes followed by a new search. Each click
 * handler edits flags on the stored beans and calls onInnerSortListHide, which folds every drop
 * list and re-renders from those flags. It then calls one of three onSortEffect overloads that
 * write the sort or coupon parameter, run doNewSearch and log the click. The style and filter
 * buttons instead post events to the childPageWidget scope, and two onEventMainThread handlers
 * take events from it.
 */
package com.taobao.search.sf.widgets.sorbar;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.event.CommonChildPageEvent;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.util.ViewAccessibilityUtil;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;
import com.taobao.search.mmd.datasource.bean.CouponFilterBeanMMD;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SortBarBean;
import com.taobao.search.mmd.datasource.bean.SortBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.filter.event.FilterEvent;

public class SFSortBarPresenter extends AbsPresenter<SFSortBarView, SFSortBarWidget> {

    /**
     * Values of SortBean.type: toggle beans carry ascending and descending sub-beans, drop-list
     * beans carry a subList, and any other type sorts by its own paramValue.
     */
    public static final String TOGGLE = "toggle";   // 单选按钮
    public static final String DROP_LIST = "dropList"; // 折叠按钮
    public static final String NORMAL = "normal";      // 普通按钮

    /**
     * Last non-null bean passed to onRenderSortBar, and null until then. Click handlers change it
     * in place and re-render from it, and clearSelectedData and onSortEffect dereference it, so
     * they need a render first.
     */
    private SortBarBean sortBarData;

    @Override
    public void init() {
        this.getWidget().ensureView();
        // Subscribes to the childPageWidget scope, the same scope this presenter posts its own
        // events to.
        this.getWidget().subscribeScopeEvent(this, "childPageWidget");
    }

    /**
     * 和老的逻辑对接，刷新sortbar数据
     */
    public void render(SFSortBarBean sfSortBarBean) {
        onRenderSortBar(sfSortBarBean.oldSortBarBean);
    }

    public void onRenderSortBar(SortBarBean sortBarBean) {
        SFSortBarView sortBarView = getIView();
        // Hidden first so that a null bean leaves the bar hidden, while sortBarData keeps its
        // previous value.
        sortBarView.showSortBar(false);
        if(sortBarBean != null) {
            sortBarView.showSortBar(true);
            sortBarData = sortBarBean;
            // Style
            sortBarView.showStyleBtn(sortBarBean.isShowStyle);
            // 列表样式有时候会被屏蔽
            boolean mIsListDisable = false;
            // The flag stops the final enable from overriding a disable. With two beans where only
            // the selected one sets disableListStyle, the button ends up disabled.
            for (SortBean sortBar : sortBarBean.sortList) {
                if(sortBar.selected && sortBar.disableListStyle) {
                    sortBarView.setListStyleEnabled(false);
                    mIsListDisable = true;
                }
            }
            if(!mIsListDisable) {
                sortBarView.setListStyleEnabled(true);
            }
            // Filter
            sortBarView.showFilterBtn(sortBarBean.isShowFilter);
            // Sort Container
            sortBarView.updateSortContainer(sortBarBean.sortList);

            /**
             * 优惠券过滤
             */
            sortBarView.showCouponFilterBnt(sortBarBean.couponFilterBean);
        }
    }

    /**
     * 收起内联分类icon
     */
    public void onInnerSortListHide() {
        // Does nothing before the first non-null render.
        if(sortBarData != null) {
            for (SortBean bean : sortBarData.sortList) {
                bean.isInnerListFold = true;
            }

            /**
             * 优惠券过滤
             */
            if (sortBarData.couponFilterBean != null) {
                sortBarData.couponFilterBean.isInnerListFold = true;
            }

            // Re-render after folding so each drop icon shows its folded state, then close the
            // popup.
            onRenderSortBar(sortBarData); // 重新刷新列表
            getIView().showInnerSortPopup(false);
        }
    }

    /**
     * 销量 ⌄ 点击icon，显示内联分类
     */
    public void onDropBtnClick(SortBean sortBean){
        SFSortBarView sortBarView = getIView();

        // A click while any popup is open, whether a sort list or the coupon list, only closes it.
        if(sortBarView.isInnerSortShow()) {
            onInnerSortListHide();
        } else {
            // Only the clicked bean is unfolded; the re-render shows its open icon before the
            // popup is filled with its subList.
            sortBean.isInnerListFold = false;
            onRenderSortBar(sortBarData);
            sortBarView.showInnerSortPopup(true);
            sortBarView.renderInnerSortList(sortBean.subList);

        }
    }

    /**
     * 销量升降 点击icon，切换状态
     */
    public void onToggleBtnClick(SortBean sortBean) {
        // Flags are saved before clearSelectedData wipes them. On the first click (unselected) the
        // bean becomes selected and ascending. On the second it becomes descending with selected
        // reset to false, so the third click takes the first branch again and picks ascending. The
        // direction therefore alternates on every click.
        boolean tempFlag = sortBean.selected;
        // ascSubBean is read without a null check, so toggle beans need one.
        boolean tempAscFlag = sortBean.ascSubBean.selected;
        clearSelectedData();
        if(!tempFlag) { // 关 -> 开
            sortBean.selected = true;
            sortBean.ascSubBean.selected = true;
        } else { // 升降切换
            sortBean.selected = false; // 关
            if(tempAscFlag) { // 之前是升, 现在降
                sortBean.ascSubBean.selected = false;
                sortBean.descSubBean.selected = true;
            } else { // 之前是降, 现在升
                sortBean.ascSubBean.selected = true;
                sortBean.descSubBean.selected = false;
            }
        }

        // Folding and re-rendering before the search makes the bar show the new selection right
        // away.
        onInnerSortListHide();
        onSortEffect(sortBean);
    }

    /**
     * 按钮排序，点击
     */
    public void onNormalBtnClick(SortBean sortBean) {
        // Clearing first leaves the clicked bean as the only selected one. clearSelectedData never
        // touches the coupon filter, so that filter stays applied.
        clearSelectedData();
        sortBean.selected = true;
        onInnerSortListHide();
        onSortEffect(sortBean);
    }

    /**
     * 内联排序列表，点击
     */
    public void onInnerSortItemClick(SortBean sortBean) {
        // Same flow as a normal button, for an item of a drop list's subList; the parent drop bean
        // itself ends up deselected.
        clearSelectedData();
        sortBean.selected = true;
        onInnerSortListHide();
        onSortEffect(sortBean);
    }

    /**
     * 切换列表样式
     */
    public void onChangeStyleBtnClick(ListStyle currentListStyle) {
        // 获取要切换的样式
        ListStyle targetStyle;
        // Any style other than LIST, null included, switches to LIST.
        if(currentListStyle == ListStyle.LIST) {
            targetStyle = ListStyle.WATERFALL ;
        } else {
            targetStyle = ListStyle.LIST;
        }
        // 发送切换样式的消息
        getWidget().postScopeEvent(CommonPageEvent.ChangeListStyle.create(targetStyle.toSFStyle()),
                "childPageWidget");

        // The event is posted before the view's own style button changes.
        getIView().setListStyle(targetStyle);

    }


    /**
     * 点击筛选事件，打开筛选页
     */
    public void onFilterBtnClick() {
        // Closes any open popup before the filter layer opens.
        onInnerSortListHide(); // 关闭内联排序
        getWidget().postScopeEvent(FilterEvent.OpenFilterLayer.create(), "childPageWidget");
    }

    // 根据点击的位置，改变排序的样式和数据
    private void onSortEffect(SortBean sortBean) {
        // A toggle bean uses its selected sub-bean's value, checking ascending first, and stays
        // empty if neither is selected; every other type uses the bean's own paramValue.
        String sortParamVal = "";
        if (TextUtils.equals(sortBean.type, TOGGLE)) {
            if (sortBean.ascSubBean != null && sortBean.ascSubBean.selected) {
                sortParamVal = sortBean.ascSubBean.paramValue;
            } else if (sortBean.descSubBean != null && sortBean.descSubBean.selected) {
                sortParamVal = sortBean.descSubBean.paramValue;
            }
        } else {
            sortParamVal = sortBean.paramValue;
        }

        CommonBaseDatasource scopeDataSource = getWidget().getModel().getScopeDatasource();
        scopeDataSource.setSort(sortParamVal);
        // mainCategory is added only for the first_new sort with a non-empty category. Other sorts
        // leave any earlier mainCategory param as it is.
        if(!TextUtils.isEmpty(sortBarData.mainCategory) && TextUtils.equals(sortParamVal, "first_new")){
            scopeDataSource.setParam("mainCategory", sortBarData.mainCategory);
        }
        scopeDataSource.doNewSearch();

        // UT
        if (TextUtils.equals(sortBean.type, TOGGLE)) {
            if (sortBean.ascSubBean != null && sortBean.ascSubBean.selected) {
                RainbowUTUtil.ctrlClicked(sortBean.ascSubBean.trace);
            } else if (sortBean.descSubBean != null && sortBean.descSubBean.selected) {
                RainbowUTUtil.ctrlClicked(sortBean.descSubBean.trace);
            }
        } else {
            RainbowUTUtil.ctrlClicked(sortBean.trace);
        }
    }

    /**
     * 处理优惠券过滤条件的点击事件
     * @param clickInnerSort 点击的内联筛选的某一个子项
     */
    public void onCouponInnerSortClick(CouponFilterBeanMMD.CouponFilterItem clickInnerSort)
    {
        // An item with an empty paramValue clears the coupon filter by deselecting the button and
        // every item. Otherwise the clicked item becomes the only selected one and the button
        // lights up. couponFilterBean must be non-null here.
        if (TextUtils.isEmpty(clickInnerSort.paramValue))
        {
            sortBarData.couponFilterBean.selected = false;
            for (CouponFilterBeanMMD.CouponFilterItem couponFilterItem : sortBarData.couponFilterBean.subList)
            {
                couponFilterItem.selected = false;
            }
        } else
        {
            sortBarData.couponFilterBean.selected = true;

            for (CouponFilterBeanMMD.CouponFilterItem couponFilterItem : sortBarData.couponFilterBean.subList)
            {
                couponFilterItem.selected = false;
            }
            clickInnerSort.selected = true;

        }
        onInnerSortListHide();
        // Resolves to the CouponFilterItem overload by the argument's static type.
        onSortEffect(clickInnerSort);
    }

    /**
     * 优惠券过滤效果
     */
    private void onSortEffect(CouponFilterBeanMMD.CouponFilterItem couponFilterItem)
    {
        CommonBaseDatasource scopeDataSource = getWidget().getModel().getScopeDatasource();
        if(TextUtils.isEmpty(couponFilterItem.paramValue))
        {
            // An empty paramValue removes the key, so the search runs without the coupon filter.
            scopeDataSource.removeParam(couponFilterItem.paramKey, "");
        } else
        {
            scopeDataSource.setParam(couponFilterItem.paramKey, couponFilterItem.paramValue);
        }

        scopeDataSource.doNewSearch();

        // Logging is skipped when there is no trace; the args map the item's key to its value.
        if (!TextUtils.isEmpty(couponFilterItem.trace))
        {
            ArrayMap<String, String> utCtrlArgs = new ArrayMap<>();
            utCtrlArgs.put(couponFilterItem.paramKey, couponFilterItem.paramValue);
            RainbowUTUtil.ctrlClicked(couponFilterItem.trace, utCtrlArgs);
        }
    }

    // 移除所有选中状态
    private void clearSelectedData() {
        // Resets every sort bean, each drop list's items and each toggle's directions. Drop-list
        // beans need a non-null subList, and toggle beans need both sub-beans.
        for (SortBean sortBean : sortBarData.sortList) {
            sortBean.selected = false;
            if(TextUtils.equals(sortBean.type, DROP_LIST)) {
                for (SortBean subBean : sortBean.subList) {
                    subBean.selected = false;
                }
            }
            if(TextUtils.equals(sortBean.type, TOGGLE)) {
                sortBean.ascSubBean.selected = false;
                sortBean.descSubBean.selected = false;
            }
        }
    }

    public void onCouponFilterDropClick(CouponFilterBeanMMD couponFilterBean)
    {
        SFSortBarView sortBarView = getIView();

        // Same open or close logic as onDropBtnClick, filling the popup with coupon items instead.
        if(sortBarView.isInnerSortShow()) {
            onInnerSortListHide();
        } else {
            couponFilterBean.isInnerListFold = false;
            onRenderSortBar(sortBarData);
            sortBarView.showInnerSortPopup(true);
            sortBarView.renderCouponSortList(couponFilterBean.subList);
        }
    }

    /**
     * 点击优惠券过滤按钮
     */
    public void onCouponFilterNormalClick(CouponFilterBeanMMD sortBean) {
        // Flips the button; onSortEffect then sets or removes its param based on the new flag.
        sortBean.selected = !sortBean.selected;
        onInnerSortListHide();
        onSortEffect(sortBean);
    }


    // 处理优惠券点击事件及切换CouponFilterBeanMMD点亮事件
    private void onSortEffect(CouponFilterBeanMMD couponFilterBeanMMD) {
        CommonBaseDatasource scopeDataSource = getWidget().getModel().getScopeDatasource();
        ArrayMap<String, String> utCtrlArgs = new ArrayMap<>();

        // The args are built once and passed to whichever log call runs.
        utCtrlArgs.put(couponFilterBeanMMD.paramKey, couponFilterBeanMMD.paramValue);

        // When newly selected, the param is set and the trace plus Remove is logged. When
        // deselected, the param is removed and the bare trace is logged.
        if (couponFilterBeanMMD.selected) {
            scopeDataSource.setParam(couponFilterBeanMMD.paramKey, couponFilterBeanMMD.paramValue);
            if(!TextUtils.isEmpty(couponFilterBeanMMD.trace)) {
                RainbowUTUtil.ctrlClicked(couponFilterBeanMMD.trace + "Remove", utCtrlArgs);
            }
        } else {
            scopeDataSource.removeParam(couponFilterBeanMMD.paramKey, "");
            if(!TextUtils.isEmpty(couponFilterBeanMMD.trace)) {
                RainbowUTUtil.ctrlClicked(couponFilterBeanMMD.trace, utCtrlArgs);
            }
        }
        scopeDataSource.doNewSearch();
    }


    // ====================== Event, 处理订阅消息 ===================================

    /**
     * 订阅事件：筛选icon更新
     */
    public void onEventMainThread(FilterEvent.FilterUpdate event) {
        // Shows the filter button as active when any filter item is selected.
        getIView().updateFilterBtn(event.isAnyFilterItemSelected);
    }

    /**
     * 订阅事件：切换焦点状态，为辅助功能服务
     */
    public void onEventMainThread(CommonChildPageEvent.FocusAccessibility event) {
        // Applies the event's focus flag to the whole sort bar view.
        ViewAccessibilityUtil.changeViewAccessibility(getIView().getView(), event.isFocusAccessible);
    }

}
