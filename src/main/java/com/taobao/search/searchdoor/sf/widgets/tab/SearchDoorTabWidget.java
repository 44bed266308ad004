/*
 * Shows the row of search tabs on the search door page and keeps the tab beans, the tab views, the
 * text colors and the shared context's current tab in step. bindTabParam loads the configured tabs
 * and marks a default one, then bindWithTabs drops tabs whose local condition or A/B test fails,
 * fills the tab layout and gives each tab a custom holder view. Selection callbacks find a tab's
 * bean by its position in mTabs, so that list must keep the same order as the layout's tabs. Event
 * handlers rebind once the door params are ready, and they show or hide the row as the search bar
 * text changes.
 */
package com.taobao.search.searchdoor.sf.widgets.tab;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.searchbaseframe.uikit.TabLayout;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchRainbowUtil;
import com.taobao.search.mmd.datasource.bean.DefaultTabBean;
import com.taobao.search.mmd.datasource.bean.ImageTabBean;
import com.taobao.search.mmd.datasource.bean.TabBean;
import com.taobao.search.mmd.uikit.SearchTabLayout;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.searchdoor.sf.widgets.SearchDoorContext;
import com.taobao.search.searchdoor.sf.widgets.event.SearchDoorEvent;
import com.taobao.search.searchdoor.sf.widgets.searchbar.event.SearchBarEvent;
import com.taobao.search.searchdoor.sf.widgets.tab.event.SearchDoorTabEvent;
import com.taobao.search.searchdoor.tab.helper.SearchDoorTabHelper;
import com.taobao.search.sf.util.HomepageVersionManager;
import com.taobao.search.sf.widgets.tab.SrpTabColorCalculator;
import com.taobao.search.sf.widgets.tab.SrpTabHolder;
import com.taobao.search.sf.widgets.tab.SrpTabViewInspector;
import com.taobao.tao.util.DensityUtil;

import java.util.List;
import java.util.Map;

public class SearchDoorTabWidget extends ViewWidget<Void, View, SearchDoorContext> implements TabLayout.OnTabSelectedListener {

    /**
     * Found in findAllViews, so any method that touches it needs the view to have been created
     * first.
     */
    private SearchTabLayout mTabLayout;
    private SrpTabViewInspector mTabInspector;
    /**
     * Holds the same list object that was passed to bindWithTabs, so the in-place filtering there
     * also changes this list, and its indices match the layout's tab positions.
     */
    @Nullable
    protected List<TabBean> mTabs;

    /**
     * Field initializers run after the superclass constructor returns, so mActivity must already
     * be set there; setCustomColor may later overwrite both colors.
     */
    private int mNormalTabColor = mActivity.getResources().getColor(R.color.tbsearch_black);
    private int mSelectedTabColor = mActivity.getResources().getColor(R.color.tbsearch_tab_selected);

    /**
     * Param of the tab most recently selected or bound; it is set even when no tab matches the
     * bound param.
     */
    @Nullable
    protected String mCurrentTabParam;

    private SearchDoorContext mSearchDoorContext;

    public SearchDoorTabWidget(@NonNull Activity activity, @NonNull IWidgetHolder holder, SearchDoorContext context, @Nullable ViewGroup parent, @Nullable ViewSetter viewSetter) {
        super(activity, holder, context, parent, viewSetter);
        mSearchDoorContext = context;
        // Registers this widget so that the onEventMainThread handlers below receive their events.
        subscribeEvent(this);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.tbsearch_sf_searchdoor_tab, mContainer, false);
    }

    @Override
    protected void findAllViews() {
        mTabLayout = (SearchTabLayout) findView(R.id.search_tab_layout);
        mTabInspector = new SrpTabViewInspector(getActivity(), mTabLayout);
        // Start and end padding are both 5dp, converted to pixels for the current screen density.
        mTabLayout.setTabPaddingStart(DensityUtil.dip2px(getActivity(), 5.0F));
        mTabLayout.setTabPaddingEnd(DensityUtil.dip2px(getActivity(), 5.0F));
        // Runs after mTabLayout is assigned, because setCustomColor writes to the layout.
        checkAndApplyPromotionTheme();
    }

    @Override
    protected String getLogTag() {
        return "SearchDoorTabWidget";
    }

    public void bindWithTabs(List<TabBean> tabData) {
        // Runs before the early returns, so the inspector is reset on every call, including calls
        // that end up hiding the row.
        mTabInspector.reset();
        mTabs = tabData;
        if (tabData == null || tabData.size() == 0) {
            hideComponent();
            return;
        }
        if (null == mSearchDoorContext) {
            hideComponent();
            return;
        }
        TabBean tabBean = tabData.get(0);
        // Only the first bean, checked before any filtering, decides whether a DefaultTabBean list
        // hides the row.
        if (tabBean == null || tabBean instanceof DefaultTabBean) {
            hideComponent();
            return;
        }
        // drop tabs whose condition or A/B test is not satisfied
        Map<String, String> mLocalParamMap = HomepageVersionManager.getHomeLocalParams();
        // Walks backwards so a removal never shifts an index that is still to be visited; for
        // [A,B,C], removing index 2 leaves A and B at 0 and 1.
        for (int i = tabData.size() - 1;i >= 0;i--) {
            TabBean tab = tabData.get(i);
            String condtion = tab.condition;
            String abTest = tab.abTest;
            if (TextUtils.isEmpty(condtion) && TextUtils.isEmpty(abTest)) {
                continue;
            }
            // The condition is a key into the local params, and the tab stays only if its value is
            // exactly "true"; a null or empty map drops every tab that has a condition.
            if (!TextUtils.isEmpty(condtion)) {
                if (null == mLocalParamMap || mLocalParamMap.isEmpty()) {
                    tabData.remove(i);
                    continue;
                }
                if (!TextUtils.equals(mLocalParamMap.get(condtion), "true")) {
                    tabData.remove(i);
                    continue;
                }
            }
            // Checked after the condition, so a tab that has both must pass both to stay.
            if (!TextUtils.isEmpty(abTest)) {
                if (!SearchRainbowUtil.isTabAbtestEnabled(abTest)) {
                    tabData.remove(i);
                }
            }
        }

        // The mode is changed only here, and only when more than four tabs survive the filter.
        if (tabData.size() > 4) {
            mTabLayout.setTabMode(0);
        }

        mTabLayout.addSearchOnTabSelectedListener(this);
        showComponent();
        // Sized from the filtered count, before the layout creates its tabs.
        mTabInspector.resetTabParams(tabData.size());
        mTabLayout.populateFromTabs(tabData);
        // Must follow populateFromTabs, since it replaces the tabs that call created.
        replaceAllWithCustomTabs();
    }

    /**
     * 检查当前是否在活动时间内，如果是则应用活动风格
     * */
    private void checkAndApplyPromotionTheme() {
        // Whether the festival configuration under the "global" key is in its valid time range
        // decides if the promotion colors are used.
        final boolean isInValid = FestivalMgr.getInstance().isInValidTimeRange("global");
        if (isInValid) {
            // Background 0 is passed straight to the layout; the normal color is
            // SrpTabColorCalculator.NORMAL_COLOR and the selected color is opaque white.
            setCustomColor(0, SrpTabColorCalculator.NORMAL_COLOR, 0xFFFFFFFF);
        }
    }

    protected void replaceAllWithCustomTabs() {
        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        if (inflater == null) {
            return ;
        }
        // Tabs with no bean at their position are left with their default view and get no holder.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if(tab == null){
                continue;
            }
            TabBean tabBean = getSearchTabBean(tab);
            if(tabBean == null){
                continue;
            }
            SrpTabHolder customTabHolder = new SrpTabHolder(inflater);
            // The holder is stored as the tab's tag so onTabSelected and onTabUnselected can
            // restyle it later.
            tab.setTag(customTabHolder);

            tab.setCustomView(customTabHolder.mCustomView);
            tab.setIndicatorView(customTabHolder.mTabItem);

            // The parent is found only after setCustomView has attached the custom view; clipping
            // is turned off so its content may draw past the tab's bounds.
            ViewGroup vg = (ViewGroup) customTabHolder.mCustomView.getParent();
            vg.setClipChildren(false);
            vg.setClipToPadding(false);
            //图片tab单独处理
            if (tabBean instanceof ImageTabBean) {
                handleImageTab((ImageTabBean) tabBean, customTabHolder);
            } else {
                customTabHolder.showText(tabBean.showText, tabBean.isSelected ? mSelectedTabColor : mNormalTabColor);
                customTabHolder.setSelected(tabBean.isSelected);
            }

            mTabInspector.addTab(customTabHolder, tabBean);
        }
        // Called once, after every holder has been added to the inspector.
        mTabInspector.relayout();
    }



    /**
     * visibility changes are applied to the parent of the widget's view
     */

    public void showComponent() {
        if (getView() != null) {
            ViewParent entry = getView().getParent();
            if (entry instanceof View) {
                ((View) entry).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * GONE, unlike invisibleComponent's INVISIBLE, frees the space the row took in the layout.
     */
    public void hideComponent() {
        if (getView() != null) {
            ViewParent entry = getView().getParent();
            if (entry instanceof View) {
                ((View) entry).setVisibility(View.GONE);
            }
        }
    }

    /**
     * INVISIBLE keeps the row's space, so the content below does not jump while text is typed.
     */
    public void invisibleComponent() {
        if (getView() != null) {
            ViewParent parent = getView().getParent();
            if (parent instanceof View) {
                ((View) parent).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 处理图片tab
     *
     * @param imageTabBean: 图片tab数据ImageTabBean
     * @param customTabHolder  tab视图容器
     */
    private void handleImageTab(@NonNull ImageTabBean imageTabBean, @NonNull SrpTabHolder customTabHolder) {
        customTabHolder.showText(imageTabBean.showText, imageTabBean.isSelected ? mSelectedTabColor : mNormalTabColor);
        customTabHolder.setSelected(imageTabBean.isSelected);
        // The active image is used when the tab is selected and the normal image otherwise; an
        // empty URL skips loading and leaves the current icon as it is.
        String iconUrl = imageTabBean.isSelected ? imageTabBean.activeImage : imageTabBean.normalImage;
        if (!TextUtils.isEmpty(iconUrl)) {
            customTabHolder.loadIcon(iconUrl);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabBean tabBean = getSearchTabBean(tab);
        if (tabBean == null) {
            SearchLog.Loge("SearchDoorTabWidget", "onTabSelected: fail to get tab bean");
            return;
        }
        // Updates the bean's flag first, because the restyling below reads isSelected.
        tabBean.isSelected = true;
        mCurrentTabParam = tabBean.param;
        mSearchDoorContext.setCurrentTab(tabBean.param);

        if (!TextUtils.isEmpty(tabBean.bizName)) {
            RainbowUTUtil.ctrlClicked(tabBean.bizName);
        }
        // Each selection is logged as "ChooseTab-" plus the param, so param "shop" logs
        // "ChooseTab-shop"; the bizName click is logged too when one is set.
        RainbowUTUtil.ctrlClicked("ChooseTab-" + tabBean.param);
        SrpTabHolder customTabHolder = (SrpTabHolder) tab.getTag();
        if (customTabHolder != null) {
            // The TabChange event is posted only for tabs that got a holder in
            // replaceAllWithCustomTabs.
            postEvent(SearchDoorTabEvent.TabChange.create(tabBean.param));
            if (tabBean instanceof ImageTabBean) {
                handleImageTab((ImageTabBean) tabBean, customTabHolder);
            } else {
                customTabHolder.showText(tabBean.showText, mSelectedTabColor);
                customTabHolder.setSelected(tabBean.isSelected);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TabBean tabBean = getSearchTabBean(tab);
        if (tabBean == null) {
            SearchLog.Loge("SearchDoorTabWidget", "onTabUnselected: fail to get tab bean");
            return;
        }
        // Clears the flag so that handleImageTab picks the normal image and the text gets the
        // normal color.
        tabBean.isSelected = false;
        SrpTabHolder customTabHolder = (SrpTabHolder) tab.getTag();
        if (customTabHolder != null) {
            if (tabBean instanceof ImageTabBean) {
                handleImageTab((ImageTabBean) tabBean, customTabHolder);
            } else {
                customTabHolder.showText(tabBean.showText, mNormalTabColor);
                customTabHolder.setSelected(tabBean.isSelected);
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private TabBean getSearchTabBean(TabLayout.Tab tab) {
        TabBean tabBean = null;
        if (tab != null) {
            int position = tab.getPosition();
            // A position past the end of the list, or an unbound list, yields null, which the
            // callers log and ignore.
            if (mTabs != null && position < mTabs.size()) {
                tabBean = mTabs.get(position);
            }
        }
        return tabBean;
    }

    public void setCustomColor(int bgColor, int normal, int selected) {
        final Resources resources = mActivity.getResources();
        if(resources == null){
            return;
        }

        // A zero argument means use the resource default, so fully transparent black cannot be set
        // as a text color, while the background takes bgColor as given.
        mNormalTabColor = normal == 0 ? resources.getColor(R.color.tbsearch_srp_tab_text_unselected) : normal;
        mSelectedTabColor = selected == 0 ? resources.getColor(R.color.tbsearch_tab_selected) : selected;

        mTabLayout.setBackgroundColor(bgColor);
        mTabLayout.setTabTextColors(mNormalTabColor, mSelectedTabColor);
    }

    public void bindTabParam(String param) {
        // The default tab is marked before binding so that replaceAllWithCustomTabs draws it in
        // the selected style; the context is updated afterwards with the requested param.
        List<TabBean> tabData = SearchDoorTabHelper.getTabsFromConfig();
        selectDefaultTab(tabData, param);
        bindWithTabs(tabData);
        mCurrentTabParam = param;
        mSearchDoorContext.setCurrentTab(param);
    }

    /**
     * Marks only the first tab whose param matches. If none match, the first tab is marked. Every
     * other tab's flag is cleared first. An empty param or empty list leaves every flag as it is.
     */
    private void selectDefaultTab(List<TabBean> tabData, String param) {
        // An empty param returns before any flag is cleared, so the selection flags stored in the
        // config stay as they are.
        if (tabData == null || tabData.size() == 0 || TextUtils.isEmpty(param)) {
            return;
        }
        for (TabBean bean : tabData) {
            if (bean != null) {
                bean.isSelected = false;
            }
        }
        for (int i = 0; i < tabData.size(); i ++) {
            TabBean tabBean = tabData.get(i);
            if (tabBean != null && TextUtils.equals(tabBean.param, param)) {
                tabBean.isSelected = true;
                return;
            }
        }
        TabBean tabBean = tabData.get(0);
        if (tabBean != null) {
            tabBean.isSelected = true;
        }
    }

    public void onEventMainThread(SearchDoorEvent.SearchDoorParamsInited event) {
        // Takes the "tab" param from the model and rebinds the row, then shows it even if the bind
        // had hidden it.
        bindTabParam(getModel().getParam("tab"));
        showComponent();
    }

    public void onEventMainThread(SearchBarEvent.SearchBarTextChanged event) {
        // An empty search text shows the row again; any other text makes it invisible while
        // keeping its space.
        if (event.isEmpty()) {
            showComponent();
        } else {
            invisibleComponent();
        }
    }
}
