/*
 * Holds the creators for the header area of a search result page. The tab view, tab widget, tab
 * presenter, header presenter and header view fields start out pointing at the static default
 * creators. The search bar, onesearch, weex module and scene-layer module widget creators start
 * out null. Widget creators take a param pack and pass its activity, parent, model adapter,
 * container and setter to the constructor. View and presenter creators take Void and simply
 * instantiate the default class.
 */
package com.taobao.android.searchbaseframe.business.srp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.searchbaseframe.business.srp.header.BaseSrpHeaderPresenter;
import com.taobao.android.searchbaseframe.business.srp.header.BaseSrpHeaderView;
import com.taobao.android.searchbaseframe.business.srp.header.IBaseSrpHeaderPresenter;
import com.taobao.android.searchbaseframe.business.srp.header.IBaseSrpHeaderView;
import com.taobao.android.searchbaseframe.business.srp.tab.BaseSrpTabPresenter;
import com.taobao.android.searchbaseframe.business.srp.tab.BaseSrpTabView;
import com.taobao.android.searchbaseframe.business.srp.tab.BaseSrpTabWidget;
import com.taobao.android.searchbaseframe.business.srp.tab.IBaseSrpTabPresenter;
import com.taobao.android.searchbaseframe.business.srp.tab.IBaseSrpTabView;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseWeexModParamPack;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.mod.IWeexModWidget;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

public class HeaderFactory {

    /**
     * Declared with a wildcard result type, so code using this constant only knows that it yields
     * some IBaseSrpTabView.
     */
    public static final Creator<Void, ? extends IBaseSrpTabView> TAB_VIEW_CREATOR = new Creator<Void, IBaseSrpTabView>() {
        @Override
        @NonNull
        public IBaseSrpTabView create(Void param) {
            return new BaseSrpTabView();
        }
    };

    /**
     * Builds the default tab widget from the pack's activity, parent, model adapter, container and
     * setter.
     */
    public static final Creator<BaseSrpParamPack, BaseSrpTabWidget> TAB_WIDGET_CREATOR
            = new Creator<BaseSrpParamPack, BaseSrpTabWidget>() {
        @Override
        @NonNull
        public BaseSrpTabWidget create(BaseSrpParamPack param) {
            return new BaseSrpTabWidget(
                    param.activity,
                    param.parent,
                    param.modelAdapter,
                    param.container,
                    param.setter
            );
        }
    };

    /**
     * The Void argument is ignored, and each call returns a new header presenter.
     */
    public static final Creator<Void, BaseSrpHeaderPresenter> HEADER_PRESENTER_CREATOR = new Creator<Void, BaseSrpHeaderPresenter>() {
        @Override
        @NonNull
        public BaseSrpHeaderPresenter create(Void param) {
            return new BaseSrpHeaderPresenter();
        }
    };

    /**
     * Same pattern for the header view: a new BaseSrpHeaderView on each call.
     */
    public static final Creator<Void, BaseSrpHeaderView> HEADER_VIEW_CREATOR = new Creator<Void, BaseSrpHeaderView>() {
        @Override
        @NonNull
        public BaseSrpHeaderView create(Void param) {
            return new BaseSrpHeaderView();
        }
    };

    /**
     * Same pattern for the tab presenter: a new BaseSrpTabPresenter on each call.
     */
    public static final Creator<Void, BaseSrpTabPresenter> TAB_PRESENTER_CREATOR = new Creator<Void, BaseSrpTabPresenter>() {
        @Override
        @NonNull
        public BaseSrpTabPresenter create(Void param) {
            return new BaseSrpTabPresenter();
        }
    };

    public Creator<Void, ? extends IBaseSrpTabView> tabView = TAB_VIEW_CREATOR;
    /**
     * Typed as a creator of any IViewWidget, so the default tab widget can be replaced by any view
     * widget.
     */
    public Creator<BaseSrpParamPack, ? extends IViewWidget> tabWidget = TAB_WIDGET_CREATOR;
    public Creator<Void, ? extends IBaseSrpTabPresenter> tabPresenter = TAB_PRESENTER_CREATOR;
    public Creator<Void, ? extends IBaseSrpHeaderPresenter> headerPresenter = HEADER_PRESENTER_CREATOR;
    public Creator<Void, ? extends IBaseSrpHeaderView> headerView = HEADER_VIEW_CREATOR;
    /**
     * Neither this creator nor onesearchWidget has a default; both stay null until assigned.
     */
    public Creator<BaseSrpParamPack, ? extends IViewWidget> searchBarWidget;
    public Creator<BaseSrpParamPack, ? extends IViewWidget> onesearchWidget;
    @Nullable
    public Creator<BaseWeexModParamPack, ? extends IWeexModWidget> weexModWidget;
    @Nullable
    public Creator<BaseWeexModParamPack, ? extends IWeexModWidget> sceneLayerModWidget;

}
