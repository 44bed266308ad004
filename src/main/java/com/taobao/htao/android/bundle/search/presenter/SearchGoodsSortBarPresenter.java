/*
 * Presenter that ties the sort bar's tab actions to two popup panels, a main-sort list and a
 * filter panel, and reports sort, filter and view-mode changes on the event bus. The code uses tab
 * 0 for the main-sort choice, tab 1 for sales order and tab 2 for filters. setSortBar and
 * setFilterLayout must run before any tab action or reset, because several of them use sortBar and
 * both panels without a null check. Search responses that arrive on the bus refill the filter
 * panel's category list.
 */
package com.taobao.htao.android.bundle.search.presenter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.mvc.mvc.TPresenter;
import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.event.FilterChangedEvent;
import com.taobao.htao.android.bundle.search.event.SortChangedEvent;
import com.taobao.htao.android.bundle.search.event.ViewModeChangedEvent;
import com.taobao.htao.android.bundle.search.model.CategoryItem;
import com.taobao.htao.android.bundle.search.model.MainSortItem;
import com.taobao.htao.android.bundle.search.model.SearchFilterOption;
import com.taobao.htao.android.bundle.search.view.SearchGoodsFilterView;
import com.taobao.htao.android.bundle.search.view.SearchGoodsSortBarView;
import com.taobao.htao.android.bundle.search.view.SearchGoodsSortMainView;
import com.taobao.htao.android.common.model.search.goods.SearchGoodsNavCatItem;
import com.taobao.htao.android.common.model.search.goods.SearchGoodsNavItem;
import com.taobao.htao.android.common.model.search.goods.SearchGoodsResponseData;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsSortBarPresenter extends TPresenter implements SearchGoodsSortBarView.SearchGoodsSortBarActionListener {

    private SearchGoodsSortBarView sortBar;
    private SearchGoodsFilterView filterView;
    private ViewGroup filterLayout;
    private SearchGoodsSortMainView sortMainView;

    public SearchGoodsSortBarPresenter(Context context) {
        super(context);
    }

    /**
     * Hides the filter panel first so only one popup is open, then toggles the main-sort list.
     */
    @Override
    public void onMainSearchAction(TextView textView) {
        if (this.filterView != null) {
            this.filterView.hide();
        }
        this.sortMainView.toggle();
    }

    @Override
    public void onSalesSortAction() {
        if (this.filterView != null) {
            this.filterView.hide();
        }

        // The main-sort list is reset because sales order replaces whatever main sort was chosen.
        if (this.sortMainView != null) {
            this.sortMainView.reset();
            this.sortMainView.hide();
        }

        // Tab 1 is highlighted and the sort key sent is the fixed "_sale" value.
        this.sortBar.selectItem(1);
        TBusBuilder.instance().fire(new SortChangedEvent("_sale"));
    }

    /**
     * Mirror of onMainSearchAction: the main-sort list is closed before the filter panel toggles.
     */
    @Override
    public void onSearchFilterAction() {
        if (this.sortMainView != null) {
            this.sortMainView.hide();
        }
        this.filterView.toggle();
    }

    /**
     * Both popups close before the source and target modes are forwarded unchanged.
     */
    @Override
    public void onSwitchModeAction(int srcMode, int dstMode) {
        if (this.filterView != null) {
            this.filterView.hide();
        }

        if (this.sortMainView != null) {
            this.sortMainView.hide();
        }

        TBusBuilder.instance().fire(new ViewModeChangedEvent(srcMode, dstMode));
    }

    /**
     * When the response has no nav block, the filter panel keeps the categories from the previous
     * search.
     */
    @Subscribe
    public void onSearchEvent(SearchGoodsResponseData response) {
        SearchGoodsNavItem list = response.getNav();

        if (list != null) {
            List<SearchGoodsNavCatItem> arr = list.getNavCatList();

            List<CategoryItem> items = new ArrayList<CategoryItem>();

            // Each nav category becomes an unselected CategoryItem built from its catmap and name.
            for (SearchGoodsNavCatItem item : arr) {
                items.add(new CategoryItem(item.getCatmap(), item.getName(), false));
            }
            // The list is cleared before adding, so categories from an earlier search do not pile
            // up.
            this.filterView.clear();
            this.filterView.addAll(items);
        }
    }

    /**
     * The presenter becomes the bar's listener, so tab taps arrive at the action methods above.
     */
    public void setSortBar(SearchGoodsSortBarView sortBar) {
        this.sortBar = sortBar;
        this.sortBar.setListener(this);
    }

    /**
     * Builds both popups with the presenter's context and adds them to the given layout, filter
     * panel first, then the main-sort list.
     */
    public void setFilterLayout(ViewGroup filterLayout) {
        this.filterLayout = filterLayout;

        //滤镜的弹层
        this.filterView = new SearchGoodsFilterView(this.context);
        this.filterView.setListener(new SearchGoodsFilterView.FilterActionListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onConfirm(SearchFilterOption option) {
                // Tab 2 stays highlighted only while some filter is set; an empty option clears
                // it.
                if (!option.isEmpty()) {
                    SearchGoodsSortBarPresenter.this.sortBar.selectItem(2);
                } else {
                    SearchGoodsSortBarPresenter.this.sortBar.resetItem(2);
                }
                // The event fires in both cases, so confirming an empty option also reaches
                // subscribers.
                TBusBuilder.instance().fire(new FilterChangedEvent(option));
            }
        });
        this.filterLayout.addView(this.filterView);

        this.sortMainView = new SearchGoodsSortMainView(this.context);
        this.sortMainView.setListener(new SearchGoodsSortMainView.SortMainActionListener() {
            @Override
            public void onSortMainItemClick(Object obj, int position) {
                // Clicks on anything other than a MainSortItem are ignored.
                if (obj instanceof MainSortItem) {
                    MainSortItem item = (MainSortItem) obj;
                    // The chosen item's text replaces tab 0's label, and its value becomes the new
                    // sort key.
                    SearchGoodsSortBarPresenter.this.sortBar.setItemText(0, item.text);
                    SearchGoodsSortBarPresenter.this.sortBar.selectItem(0);

                    TBusBuilder.instance().fire(new SortChangedEvent(item.value));
                }
            }
        });
        this.filterLayout.addView(this.sortMainView);
    }

    /**
     * Restores defaults: main-sort position 0, tab 0 selected with the default label, and the
     * filter tab cleared.
     */
    public void reset() {
        this.sortMainView.hide();
        this.sortMainView.select(0);

        this.filterView.hide();
        this.filterView.reset();

        this.sortBar.selectItem(0);
        this.sortBar.setItemText(0, this.context.getString(R.string.search_label_sortmain_default));
        this.sortBar.resetItem(2);
    }
}
