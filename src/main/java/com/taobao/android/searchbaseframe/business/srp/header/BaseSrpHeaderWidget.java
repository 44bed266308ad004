/*
 * Builds the search result page header and its child widgets. The presenter and view come from the
 * header section of the core factory. Callers then create the search bar, tab and loading widgets.
 * Each child comes from a creator given a param pack whose container comes from the header view,
 * and whose ViewSetter decides where the child's view is attached. The search bar sits inside the
 * header unless the model asks for it always on top; it is then added to the header's parent, and
 * a layout listener keeps the header's reserved height and padding in step.
 */
package com.taobao.android.searchbaseframe.business.srp.header;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.android.searchbaseframe.Constant;
import com.taobao.android.searchbaseframe.business.srp.HeaderFactory;
import com.taobao.android.searchbaseframe.business.srp.PageFactory;
import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.widget.IViewWidget;
import com.taobao.android.searchbaseframe.widget.IWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

/**
 * 搜索结果页头部区域Widget
 */

public class BaseSrpHeaderWidget extends BaseSrpWidget<SearchAppBarLayout, IBaseSrpHeaderView, IBaseSrpHeaderPresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void>
        implements IBaseSrpHeaderWidget {

    private static final String LOG_TAG = "BaseSrpHeaderWidget";

    /**
     * Set on each performCreateSearchBar call, replacing any earlier bar widget; it is protected
     * so subclasses that override bar creation store their widget here too.
     */
    protected IViewWidget mSearchbarWidget;
    private IViewWidget mTabWidget;
    /**
     * Also returned by createLoadingWidget; the view of this widget cannot be removed, because its
     * setter throws.
     */
    private IWidget mLoadingWidget;
    private boolean mShowSceneLayer;

    public BaseSrpHeaderWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);

        // getPageConfig may return any type or null; the instanceof check turns a missing or
        // non-Boolean value into false, so only a Boolean true sets the flag.
        Object sceneLayerConfig = getModel().getPageModel().getPageConfig("showSceneLayer");
        mShowSceneLayer = (sceneLayerConfig instanceof Boolean && ((Boolean) sceneLayerConfig).booleanValue());
    }

    @Override protected IBaseSrpHeaderPresenter createIPresenter() {
        // Both presenter and view come from the factory's header section, created with a null
        // argument; subclasses override these methods to swap either piece.
        return getCore().factory().header().headerPresenter.create(null);
    }

    @Override protected IBaseSrpHeaderView createIView() {
        return getCore().factory().header().headerView.create(null);
    }

    @Override protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Both overloads go through performCreateSearchBar, so the default and custom creators follow
     * the same placement rules.
     */
    public void createSearchBar() {
        performCreateSearchBar(getCore().factory().header().searchBarWidget);
    }

    public void createSearchBar(Creator<BaseSrpParamPack, ? extends IViewWidget> customSearchBarCreator) {
        performCreateSearchBar(customSearchBarCreator);
    }

    protected void performCreateSearchBar(Creator<BaseSrpParamPack, ? extends IViewWidget> creator) {
        // Each call builds a new setter, so each bar created here keeps its own layout listener in
        // the field below.
        BaseSrpParamPack creatorParam = getCreatorParam()
                .setContainer(getIView().getSearchBarConainer())
                .setSetter(new ViewSetter() {
                    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

                    @Override
                    public void onAddView(@NonNull final View componentView) {
                        // In always-on-top mode the bar is added to the header view's parent as a
                        // sibling of the header, not into the search bar container; the header
                        // view must already have a ViewGroup parent.
                        if (getModel().isAlwaySearchBarShowTop()) {
                            ViewGroup group = (ViewGroup) getIView().getView().getParent();
                            group.addView(componentView);
                            // This listener runs on every layout pass until the bar is removed and
                            // keeps the header's reserved space in sync with the bar.
                            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The header reserves the bar's height only while the bar is
                                    // shown, bot search is not entered and the page is not
                                    // immersed; otherwise the reserved height drops to 0.
                                    if (!getPresenter().isEnterBotSearch() && componentView.isShown() && !getPresenter().isImmersed()) {
                                        getIView().setSearchBarHeight(componentView.getHeight());
                                        getIView().setSearchAppBarPadding(0);
                                    } else {
                                        getIView().setSearchBarHeight(0);
                                        // Padding changes only when immersed and the OneSearch
                                        // view exists and is shown. It is then status_bar_height
                                        // plus 48 dp in pixels if the status bar is immersed, else
                                        // just the 48 dp. In every other case the previous padding
                                        // stays.
                                        if (getPresenter().isImmersed()) {
                                            if (getIView().getOneSearch() != null && getIView().getOneSearch().isShown()) {
                                                int statusbar_height = 0;
                                                if (getPresenter().isImmersedStatusBar()) {
                                                    statusbar_height = Constant.status_bar_height;
                                                }
                                                getIView().setSearchAppBarPadding(statusbar_height + SearchDensityUtil.dip2px(48));
                                            }
                                        }
                                    }
                                }
                            };
                            // Registering on the bar's tree observer re-runs the check on every
                            // global layout pass, so later visibility or mode changes are picked
                            // up without extra calls.
                            componentView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
                        } else {
                            getIView().setSearchBar(componentView);
                        }
                    }
                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        // A non-null listener means the bar was added in on-top mode, so the
                        // listener is unregistered and the view is detached from that parent;
                        // clearing the field lets a later add start fresh.
                        if (mLayoutListener != null) {
                            componentView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
                            mLayoutListener = null;
                            if (componentView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) componentView.getParent()).removeView(componentView);
                            }
                        } else {
                            // In normal mode the bar lives in the header, so clearing the header's
                            // slot is enough.
                            getIView().setSearchBar(null);
                        }
                    }
                });
        mSearchbarWidget = creator.create(creatorParam);
    }

    public void createTabWidget() {
        BaseSrpParamPack creatorParam = getCreatorParam()
                .setContainer(getIView().getTabContainer())
                .setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View componentView) {
                        getIView().setTab(componentView);
                    }
        
                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        getIView().setTab(null);
                    }
                });
        // The tab view goes straight into the header's tab slot and is cleared from it on removal.
        mTabWidget = getCore().factory().header().tabWidget.create(creatorParam);
    }

    public IWidget createLoadingWidget() {
        BaseSrpParamPack creatorParam = getCreatorParam()
                .setContainer(getIView().getLoadingContainer())
                .setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View componentView) {
                        getIView().addLoading(componentView);
                    }
                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        // The loading view is kept for the widget's lifetime, so any removal fails
                        // with IllegalStateException.
                        throw new IllegalStateException("don't remove loading");
                    }
                });
        // Unlike the bar and tab, this widget comes from the factory's page section, though its
        // view still lands in the header's loading container.
        mLoadingWidget = getCore().factory().page().loadingWidget.create(creatorParam);
        return mLoadingWidget;
    }
}
