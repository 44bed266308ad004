/*
 * Shows or hides the search-door tab strip together with its container panel, builds the tabs from
 * config and reports tab changes as a TabSelectedEvent. updateSearchTabParam loads tabs through
 * SearchDoorTabHelper, marks the requested tab as selected and then binds them; bindWithTabs hides
 * everything when the list is empty or begins with a DefaultTabBean. mIsTabOpen gates only
 * showing: after setTabOpen(false), showComponent does nothing, but hideComponent still hides.
 * Typing in the search bar hides the strip, and clearing the text shows it again.
 */
package com.taobao.search.searchdoor.tab.component;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.component.SnoobyTabComponent;
import com.taobao.search.mmd.datasource.bean.DefaultTabBean;
import com.taobao.search.mmd.datasource.bean.TabBean;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.searchdoor.tab.helper.SearchDoorTabHelper;

import java.util.List;

public class SearchDoorTabComponent extends SnoobyTabComponent {

    private View mPanel;

    /**
     * Starts open; when false, showComponent returns early and leaves the panel's visibility as it
     * was.
     */
    private boolean mIsTabOpen = true;

    public class TabSelectedEvent extends RxComponentEvent {

    }

    public SearchDoorTabComponent(Activity activity, IRxLifecycleProvider rxLifecycleProvider, IRxComponent parent) {
        super(activity, rxLifecycleProvider, parent);

        // Looked up from the activity rather than from this component's view; showComponent and
        // hideComponent toggle it together with the tab strip.
        mPanel = activity.findViewById(R.id.search_tab_layout_container);

        if (getView() != null) {
            getView().setTabPaddingBottom(SearchDensityUtil.dip2px(12));
            // 在searchdoor这里，不需要tab左右的padding
            getView().setTabPaddingStart(0);
            getView().setTabPaddingEnd(0);
        }
    }

    public void bindWithTabs(List<TabBean> tabs) {
        // Stored before the checks, so the component keeps the latest list even when it ends up
        // hidden.
        mTabs = tabs;
        if (tabs == null || tabs.size() == 0) {
            hideComponent();
            return;
        }

        TabBean firstBean = tabs.get(0);

        // A null first entry, or a DefaultTabBean first entry, hides the strip whatever entries
        // follow it.
        if (firstBean == null || firstBean instanceof DefaultTabBean){
            hideComponent();
            return;
        }

        // Six or more tabs switch the view to scrollable mode; five or fewer keep whatever mode
        // the view already has.
        if (tabs.size() > 5) {
            mView.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        mView.addSearchOnTabSelectedListener(this);

        // Called before populating, so while the tab is closed the tabs are still filled in but
        // remain hidden.
        showComponent();

        mView.populateFromTabs(tabs);

        replaceAllWithCustomTabs();
    }

    @Override
    public void showComponent() {
        if (!mIsTabOpen) {
            return;
        }

        super.showComponent();

        mPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideComponent() {
        super.hideComponent();

        mPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onTabParamChanged(String tab) {
        emitEvent(new TabSelectedEvent());
    }

    /**
     * 更新当前tab
     * @param tabParam
     */
    public void updateSearchTabParam(String tabParam) {
        List<TabBean> tabBeans = SearchDoorTabHelper.getTabsFromConfig();
        selectDefaultTab(tabBeans, tabParam);
        bindWithTabs(tabBeans);
        // Set after binding, so the stored value is the requested param even when no tab matched
        // and the first tab was selected instead.
        mCurrentTabParam = tabParam;
    }

    @Override
    protected void findAllViews() {
        super.findAllViews();
        // Reapplied after the superclass looks up its views, so the zero side padding set in the
        // constructor also holds here.
        if (getView() != null) {
            // 在searchdoor这里，不需要tab左右的padding
            getView().setTabPaddingStart(0);
            getView().setTabPaddingEnd(0);
        }
    }

    /**
     * Marks the first tab whose param equals tabParam, or the first tab if none match. Every
     * other tab's flag is cleared first, so only one tab stays selected.
     */
    private void selectDefaultTab(List<TabBean> tabBeans, String tabParam) {
        // An empty tabParam leaves the isSelected flags from the config untouched.
        if (tabBeans == null || tabBeans.size() == 0 || TextUtils.isEmpty(tabParam)) {
            return;
        }

        for (TabBean bean : tabBeans) {
            if (bean != null) {
                bean.isSelected = false;
            }
        }

        for (int i = 0; i < tabBeans.size();i++) {
            TabBean tabBean = tabBeans.get(i);
            if ( tabBean != null && TextUtils.equals(tabBean.param, tabParam)) {
                tabBean.isSelected = true;
                return;
            }
        }

        TabBean tabBean = tabBeans.get(0);
        if (tabBean != null) {
            tabBean.isSelected = true;
        }
    }

    /**
     * get currentTab
     */
    public String getCurrentTab() {
        String tab = getCurrentTabParam();
        if (TextUtils.isEmpty(tab)){
            // A null or empty current param falls back to "all", the param of the first default
            // tab.
            tab = "all";
        }

        return tab;
    }

    public void setTabOpen(boolean open) {
        mIsTabOpen = open;
    }

    public void updateSearchBarTextChanged(String text) {
        // Empty text shows the strip, subject to mIsTabOpen; any other text hides it.
        if (TextUtils.isEmpty(text) || text.length() == 0) {
            showComponent();
        } else {
            hideComponent();
        }
    }
}
