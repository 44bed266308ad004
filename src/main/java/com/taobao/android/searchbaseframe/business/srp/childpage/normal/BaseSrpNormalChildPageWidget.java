/*
 * Builds one child page of a search result page, holding a list, an optional filter widget and
 * four groups of header widgets. createIView reads the page config "showSceneLayer" and picks
 * either the scene-layer view or the plain view. Most later methods check the resulting
 * mShowSceneLayer flag, so createIView must run before them. createListWidget puts the list into
 * the list container, and bindSwipeTarget then links that list to the pull-to-refresh layout.
 * Header widgets are created from backend beans into per-kind lists, which showHeaderWidgets posts
 * as one HeaderWidgetChanged event.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.normal;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.business.srp.ChildPageFactory;
import com.taobao.android.searchbaseframe.business.srp.HeaderFactory;
import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.childpage.scene.BaseSrpSceneChildPageView;
import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListWidget;
import com.taobao.android.searchbaseframe.business.srp.list.IBaseSrpListWidget;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.page.uikit.SwipeRefreshFrameLayout;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseWeexModParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.SearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.mod.ModParserRegistration;
import com.taobao.android.searchbaseframe.mod.IWeexModWidget;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.android.searchbaseframe.widget.IViewWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 包含了1个列表以及可能需要的 fold header
 */
public class BaseSrpNormalChildPageWidget extends BaseSrpWidget<FrameLayout, IBaseSrpNormalChildPageView,
        IBaseSrpNormalChildPagePresenter,
        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void>
        implements IBaseSrpNormalChildPageWidget {
    private static final String LOG_TAG = "BaseSrpChildPageWidget";

    /**
     * Public and non-final, so either creator can be swapped before views are built; createIView
     * picks between the two.
     */
    public static Creator<Void, ? extends IBaseSrpNormalChildPageView> V_CREATOR =
            BaseSrpNormalChildPageView.CREATOR;
    public static Creator<Void, ? extends IBaseSrpNormalChildPageView> SCENE_V_CREATOR =
            BaseSrpSceneChildPageView.CREATOR;

    /**
     * Set only by createListWidget; bindSwipeTarget does nothing while it is still null.
     */
    private IBaseSrpListWidget mListWidget;
    private IViewWidget mFilterWidget;
    /**
     * Stored by setTabArguments but not read anywhere in this class.
     */
    private Bundle mArguments;
    /**
     * Stays false until createIView runs; when true, getIView is cast to BaseSrpSceneChildPageView
     * in several methods.
     */
    private boolean mShowSceneLayer;

    /**
     * Each list is filled by its add method and emptied by its removeAll method; showHeaderWidgets
     * hands the lists themselves to the event.
     */
    public final List<IViewWidget> mFoldWidgets = new ArrayList<>();
    public final List<IViewWidget> mHalfStickyWidgets = new ArrayList<>();
    public final List<IViewWidget> mStickyWidgets = new ArrayList<>();
    public final List<IViewWidget> mSceneLayerWidgets = new ArrayList<>();

    public BaseSrpNormalChildPageWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                        @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                                        @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    public IBaseSrpListWidget createListWidget() {
        // The setter sends the list view to getListContainer, which in scene mode is an inner
        // container rather than the root; removal throws, so the list can never be detached from
        // the page.
        BaseSrpParamPack paramPack = getCreatorParam().setContainer(getView()).setSetter(new ViewSetter() {
            @Override
            public void onAddView(@NonNull View componentView) {
                getListContainer().addView(componentView);
            }

            @Override
            public void onRemoveView(@NonNull View componentView) {
                throw new IllegalStateException("can't remove list from page");
            }
        });
        // The cast assumes the configured listWidget creator returns an IBaseSrpListWidget.
        mListWidget = (IBaseSrpListWidget) getCore().factory().childPage().listWidget.create(paramPack);
        return mListWidget;
    }

    /**
     * 用于列表和 swipe refresh layout 的绑定
     */
    public void bindSwipeTarget() {
        if (mListWidget == null) {
            return;
        }
        if (getView() == null) {
            return;
        }

        // Only BaseSrpListWidget exposes the RecyclerView that the swipe layout needs, so other
        // list types are left unbound.
        if (!(mListWidget instanceof BaseSrpListWidget)) {
            return;
        }

        SwipeRefreshFrameLayout swipeRefreshFrameLayout = null;
        // The root view is used when it is itself the swipe layout; otherwise scene mode uses the
        // auction area; in any other case nothing is bound.
        if (getView() instanceof SwipeRefreshFrameLayout) {
            swipeRefreshFrameLayout = (SwipeRefreshFrameLayout) getView();
        } else if (mShowSceneLayer) {
            BaseSrpSceneChildPageView childPageView = (BaseSrpSceneChildPageView) getIView();
            swipeRefreshFrameLayout = childPageView.getAuctionArea();
        }

        if (swipeRefreshFrameLayout != null) {
            RecyclerView recyclerView = ((BaseSrpListWidget) mListWidget).getRecyclerView();
            swipeRefreshFrameLayout.bindSwipeTarget(recyclerView);

            // Pull offsets and scene-layer expand, fold and hide changes are forwarded as scope
            // events tagged "childPageWidget".
            swipeRefreshFrameLayout.setPullingListener(new SwipeRefreshFrameLayout.PullingListener() {
                @Override
                public void offsetChanged(float offset) {
                    postScopeEvent(PageEvent.ListPulled.create(offset), "childPageWidget");
                }

                @Override
                public void sceneLayerExpand(String triggerSource) {
                    postScopeEvent(PageEvent.SceneLayerExpand.create(triggerSource), "childPageWidget");
                }

                @Override
                public void sceneLayerFold(String triggerSource) {
                    postScopeEvent(PageEvent.SceneLayerFold.create(triggerSource), "childPageWidget");
                }

                @Override
                public void sceneLayerHidden(String triggerSource) {
                    postScopeEvent(PageEvent.SceneLayerHidden.create(triggerSource), "childPageWidget");
                }
            });
        }
    }

    public IViewWidget createFilterWidget() {
        Creator<BaseSrpParamPack, ? extends IViewWidget> creator =
                getCore().factory().childPage().filterWidget;
        // The filter widget is optional: with no creator configured, null is returned and
        // mFilterWidget keeps its earlier value.
        if (creator == null) {
            return null;
        }
        mFilterWidget = creator.create(getCreatorParam());
        return mFilterWidget;
    }

    public void removeAllFoldHeaders() {
        // Each widget is destroyed before the list is cleared, so a later showHeaderWidgets
        // reports no fold headers.
        for (IViewWidget viewWidget : mFoldWidgets) {
            viewWidget.destroyAndRemoveFromParent();
        }
        mFoldWidgets.clear();
    }

    public void removeAllStickyHeaders() {
        for (IViewWidget viewWidget : mStickyWidgets) {
            viewWidget.destroyAndRemoveFromParent();
        }
        mStickyWidgets.clear();
        // In scene mode addStickyHeader also placed the views in the sticky container, so that
        // container is emptied too.
        if (mShowSceneLayer) {
            ((BaseSrpSceneChildPageView)getIView()).getStickyContainer().removeAllViews();
        }
    }

    public void removeAllHalfStickyHeaders() {
        for (IViewWidget viewWidget : mHalfStickyWidgets) {
            viewWidget.destroyAndRemoveFromParent();
        }
        mHalfStickyWidgets.clear();
    }

    public void removeAllSceneHeaders() {
        for (IViewWidget viewWidget : mSceneLayerWidgets) {
            viewWidget.destroyAndRemoveFromParent();
        }
        mSceneLayerWidgets.clear();
    }

    public void addFoldHeader(BaseTypedBean baseTypedBean) {
        // A null container means fold headers are only recorded; attaching them is left to whoever
        // receives HeaderWidgetChanged.
        createAndAddHeaderWidget(baseTypedBean, mFoldWidgets, null);
    }

    public void addStickyHeader(BaseTypedBean baseTypedBean) {
        // In scene mode sticky headers are attached at once to the view's sticky container;
        // otherwise they are only recorded.
        if (mShowSceneLayer) {
            ViewGroup container = ((BaseSrpSceneChildPageView)getIView()).getStickyContainer();
            createAndAddHeaderWidget(baseTypedBean, mStickyWidgets, container);
        } else {
            createAndAddHeaderWidget(baseTypedBean, mStickyWidgets, null);
        }
    }

    public void addHalfStickyHeader(BaseTypedBean baseTypedBean) {
        createAndAddHeaderWidget(baseTypedBean, mHalfStickyWidgets, null);
    }

    /**
     * Works like createAndAddHeaderWidget, but uses the sceneLayerModWidget creator and inserts
     * each view at index 0. Adding A then B leaves the list as [A, B] and the container showing B
     * above A.
     */
    public void addSceneHeader(BaseTypedBean baseTypedBean) {
        IViewWidget child;
        if (ModParserRegistration.isDynamic(baseTypedBean)) {
            // dynamic
            TemplateBean templateBean = getModel().getScopeDatasource()
                    .getTemplate(baseTypedBean.type);
            // A dynamic bean with no matching template is dropped silently.
            if (templateBean == null) {
                return;
            }
            Creator<BaseWeexModParamPack, ? extends IWeexModWidget> creator =
                    getCore().factory().header().sceneLayerModWidget;
            if (creator == null) {
                return;
            }
            child = creator.create(new BaseWeexModParamPack(getCreatorParam(), templateBean));
        } else {
            // native
            BaseSrpParamPack creatorParam = getCreatorParam();
            // Each native header gets a fresh LinearLayout as its container.
            creatorParam.container = new LinearLayout(mActivity);
            child = getCore().modFactory().create(baseTypedBean.getClass(), creatorParam);
        }
        // A null creator result adds nothing to the list.
        if (child == null) {
            return;
        }
        mSceneLayerWidgets.add(child);
        child.ensureView();
        child.bindWithData(baseTypedBean);
        if (mShowSceneLayer) {
            ViewGroup container = ((BaseSrpSceneChildPageView)getIView()).getSceneLayerContainer();
            container.addView(child.getView(), 0);
        }
        getCore().log().d(LOG_TAG, "create sub header widget and bind with data");
    }

    /**
     * 根据后端bean, 创建header头
     *
     * @param baseTypedBean 负责创建的后端bean
     */
    private void createAndAddHeaderWidget(BaseTypedBean baseTypedBean, List<IViewWidget> widgetList,
                                          @Nullable ViewGroup specContainer) {
        IViewWidget child;
        // A dynamic bean is built from its datasource template by the weex header creator; any
        // other bean is built by the mod factory, keyed on the bean's class.
        if (ModParserRegistration.isDynamic(baseTypedBean)) {
            // dynamic
            TemplateBean templateBean = getModel().getScopeDatasource().getTemplate(baseTypedBean.type);
            if (templateBean == null) {
                return;
            }
            Creator<BaseWeexModParamPack, ? extends IWeexModWidget> creator = getCore().factory().header().weexModWidget;
            if (creator == null) {
                return;
            }
            child = creator.create(new BaseWeexModParamPack(getCreatorParam(), templateBean));
        } else {
            // native
            BaseSrpParamPack creatorParam = getCreatorParam();
            creatorParam.container = new LinearLayout(mActivity);
            child = getCore().modFactory().create(baseTypedBean.getClass(), creatorParam);
        }
        if (child == null) {
            return;
        }
        // The widget is recorded before its view is built and bound, and then appended to the end
        // of specContainer when one is given.
        widgetList.add(child);
        child.ensureView();
        child.bindWithData(baseTypedBean);
        if (specContainer != null) {
            specContainer.addView(child.getView());
        }
        getCore().log().d(LOG_TAG, "create sub header widget and bind with data");
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected IBaseSrpNormalChildPagePresenter createIPresenter() {
        // The presenter is created from the factory with a null parameter.
        return getCore().factory().childPage().normalChildPagePresenter.create(null);
    }

    @Override
    protected IBaseSrpNormalChildPageView createIView() {
        Object showSceneLayerConfig =
                getModel().getPageModel().getPageConfig("showSceneLayer");
        // Only an actual Boolean true turns scene mode on; a missing value or a String "true"
        // leaves it off.
        mShowSceneLayer = (showSceneLayerConfig instanceof Boolean) && (boolean) showSceneLayerConfig;
        return mShowSceneLayer ? SCENE_V_CREATOR.create(null) : V_CREATOR.create(null);
    }

    @Override
    public void bindHeaderPartner() {
        postScopeEvent(ChildPageEvent.BindHeader.create(), "childPageWidget");
    }

    @Override
    public void showHeaderWidgets() {
        if (mShowSceneLayer) {
            // In scene mode the sticky headers already sit in the view's own sticky container, so
            // an empty sticky list is sent instead.
            postEvent(ChildPageEvent.HeaderWidgetChanged.create(mFoldWidgets, mHalfStickyWidgets, Collections.<IViewWidget>emptyList(), mSceneLayerWidgets));
        } else {
            postEvent(ChildPageEvent.HeaderWidgetChanged.create(mFoldWidgets, mHalfStickyWidgets, mStickyWidgets, mSceneLayerWidgets));
        }

    }

    @Override
    public void bindWithData(@Nullable Void aVoid) {
        // The Void argument is ignored, and all binding is delegated to the presenter.
        getPresenter().bindData();
    }

    @Override
    public void onTabChanged() {
        //修改当前数据源为 TabWidget 创建时的数据源
        String fromTab = getModel().getPageModel().getCurrentDatasource().getTab();
        String fromTabPageName = getModel().getPageModel().getCurrentDatasource().getParamValue("page_name");
        getModel().getPageModel().setCurrentDatasource(getModel().getScopeDatasource());
        String toTab = getModel().getScopeDatasource().getTab();
        String toTabPageName = getModel().getScopeDatasource().getParamValue("page_name");
        //事件回传数据
        postEvent(ChildPageEvent.TabChanged.create(fromTab, fromTabPageName, toTab, toTabPageName));
    }

    @Override
    public void updateSharedComponent() {
        //do nothing
    }

    @Nullable
    @Override
    public String getScopeTag() {
        return "childPageWidget";
    }

    @Override
    public void setTabArguments(Bundle bundle) {
        mArguments = bundle;
    }

        public ViewGroup getListContainer(){
        // In scene mode the list sits inside the scene view's list container; otherwise it sits
        // directly in the root FrameLayout.
        return mShowSceneLayer ? ((BaseSrpSceneChildPageView)getIView()).getListContainer() : getView();
    }

    @Override
    public void onDestroyChildPage() {
        // Destroys this page's scope datasource when there is one; a null datasource is skipped.
        SearchDatasource searchDatasource = getModel().getScopeDatasource();
        if (searchDatasource != null) {
            SearchLog.logD(LOG_TAG, "destroy datasource: " + searchDatasource);
            searchDatasource.destroy();
        }
    }
}
