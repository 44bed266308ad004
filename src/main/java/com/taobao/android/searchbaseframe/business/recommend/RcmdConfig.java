/*
 * Wires the recommend list of a SearchCore. install builds a config whose constructor registers it
 * with the core's config registry, installs a new RcmdViewSlots on the core's rcmd component, and
 * fills in default cell, header and footer factories from that component's slots. Each setter
 * afterwards casts the current view slots back to RcmdViewSlots and replaces one factory, so the
 * slots installed by the constructor are the shared state that every setter writes. Public fields
 * hold list tuning values with their defaults, and registerHeader adds a header source together
 * with its widget factory.
 */
package com.taobao.android.searchbaseframe.business.recommend;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.util.DensityUtil;

import java.io.Serializable;

import tb.ErrorPresenter;
import tb.ErrorView;
import tb.Factory;
import tb.HeaderData;
import tb.HeaderSource;
import tb.HeaderWidget;
import tb.ListPresenter;
import tb.ListStyle;
import tb.ListView;
import tb.LoadingPresenter;
import tb.LoadingView;
import tb.SearchCore;
import tb.WeexCellData;
import tb.WeexCellViewHolder;
import tb.WeexWidget;
import tb.WeexWidgetData;

@Keep
public class RcmdConfig implements Serializable {

    public ListStyle.Provider STYLE_PROVIDER = new ListStyle.DefaultProvider();
    /**
     * Converted from 6 dp to pixels once, through DensityUtil, when the instance is created.
     */
    public int WATERFALL_GAP = DensityUtil.dip2px(6.0f);
    public int TRIGGER_SCROLL_DISTANCE = 10;
    public int PREREQUEST_THRESHOLD = 6;
    public float FACTOR_FLING = 1.0f;
    public boolean NEED_ANIMATION = false;
    private SearchCore mCore;


    /**
     * Private, so install is the only way to build one. The order matters: setViewSlots must run
     * before the three set calls, because each of them casts getViewSlots() to RcmdViewSlots and
     * writes a field on it. Header and footer both start with slots.skip, while cells start with
     * slots.weexCellViewHolder.
     */
    private RcmdConfig(SearchCore core) {
        mCore = core;
        core.config().register(this);

        core.rcmd().setViewSlots(new RcmdViewSlots());
        setListWeexCellViewHolder(mCore.rcmd().slots.weexCellViewHolder);
        setListHeaderWeexWidget(mCore.rcmd().slots.skip);
        setListFooterWeexWidget(mCore.rcmd().slots.skip);

    }

    @Keep
    public static void install(SearchCore core) {
        // The instance is not returned; the constructor does all the registration as a side
        // effect.
        new RcmdConfig(core);
    }

    /**
     * 设置list状态Provider
     * @param provider provider
     */
    public void setListStyleProvider(ListStyle.Provider provider) {
        // Only swaps the field on this object, replacing the ListStyle.DefaultProvider set at
        // creation.
        STYLE_PROVIDER = provider;
    }

    /**
     * 设置loading`view`创建器
     * @param factory factory
     */
    public void setLoadingView(Factory<Void, ? extends LoadingView> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).loadingView = factory;
    }

    /**
     * 设置loading presenter创建器
     * @param factory factory
     */
    public void setLoadingPresenter(Factory<Void, ? extends LoadingPresenter> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).loadingPresenter = factory;
    }

    /**
     * 设置Error View创建器
     * @param factory factory
     */
    public void setErrorView(Factory<Void, ? extends ErrorView> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).errorView = factory;
    }

    /**
     * 设置Error Presenter创建器
     * @param factory factory
     */
    public void setErrorPresenter(Factory<Void, ? extends ErrorPresenter> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).errorPresenter = factory;
    }

    /**
     * 设置list view创建器
     * @param factory factory
     */
    public void setListView(Factory<Void, ? extends ListView> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).listView = factory;
    }

    /**
     * 设置ListPresenter创建器
     * @param factory factory
     */
    public void setListPresenter(Factory<Void, ? extends ListPresenter> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).listPresenter = factory;
    }

    /**
     * 设置列表header Widget创建器
     * @param factory factory
     */
    public void setListHeaderWeexWidget(Factory<WeexWidgetData, ? extends WeexWidget> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).listHeaderWeexWidget = factory;
    }

    /**
     * 设置列表的cell widget创建器
     * @param factory factory
     */
    public void setListWeexCellViewHolder(Factory<WeexCellData, ? extends WeexCellViewHolder> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).listWeexCellViewHolder = factory;
    }

    /**
     * 设置列表的footer widget创建器
     * @param factory factory
     */
    public void setListFooterWeexWidget(Factory<WeexWidgetData, ? extends WeexWidget> factory) {
        ((RcmdViewSlots)mCore.rcmd().getViewSlots()).listFooterWeexWidget = factory;
    }

    /**
     * Registers the source with the core, then registers the widget factory under
     * source.getType(), so the widget is keyed by the same type the source reports.
     */
    public void registerHeader(@NonNull HeaderSource<? extends BaseTypedBean, ? extends BaseSearchResult> source, @NonNull Factory<HeaderData, ? extends HeaderWidget> headerWidgetFactory) {
        mCore.headerSources().register(source);
        mCore.headerWidgetFactories().register(source.getType(),headerWidgetFactory);
    }
}
