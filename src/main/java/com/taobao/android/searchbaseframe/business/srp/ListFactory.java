/*
 * Holds the replaceable creators that build each part of a search results list: the error and
 * loading states, the list itself, its header and footer, and Weex-based cells, header and footer.
 * Each public field holds a Creator, and most default to a shared static creator that builds a new
 * base implementation on every call. Callers customize a part by assigning their own creator to
 * the field before it is read. Widget creators take a BaseSrpParamPack and pass its five values to
 * the widget constructor, while presenter and view creators take Void. The error view, loading
 * view and the three Weex fields start out null.
 */
package com.taobao.android.searchbaseframe.business.srp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.searchbaseframe.business.srp.error.childpage.BaseSrpErrorPresenter;
import com.taobao.android.searchbaseframe.business.srp.error.childpage.BaseSrpErrorWidget;
import com.taobao.android.searchbaseframe.business.srp.error.childpage.IBaseSrpErrorPresenter;
import com.taobao.android.searchbaseframe.business.srp.error.childpage.IBaseSrpErrorView;
import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListPresenter;
import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListView;
import com.taobao.android.searchbaseframe.business.srp.list.IBaseSrpListPresenter;
import com.taobao.android.searchbaseframe.business.srp.list.IBaseSrpListView;
import com.taobao.android.searchbaseframe.business.srp.list.cell.BaseSrpListCellParamPack;
import com.taobao.android.searchbaseframe.business.srp.listfooter.BaseSrpListFooterPresenter;
import com.taobao.android.searchbaseframe.business.srp.listfooter.BaseSrpListFooterView;
import com.taobao.android.searchbaseframe.business.srp.listfooter.BaseSrpListFooterWidget;
import com.taobao.android.searchbaseframe.business.srp.listfooter.IBaseSrpListFooterPresenter;
import com.taobao.android.searchbaseframe.business.srp.listfooter.IBaseSrpListFooterView;
import com.taobao.android.searchbaseframe.business.srp.listheader.BaseSrpListHeaderPresenter;
import com.taobao.android.searchbaseframe.business.srp.listheader.BaseSrpListHeaderView;
import com.taobao.android.searchbaseframe.business.srp.listheader.BaseSrpListHeaderWidget;
import com.taobao.android.searchbaseframe.business.srp.listheader.IBaseSrpListHeaderPresenter;
import com.taobao.android.searchbaseframe.business.srp.listheader.IBaseSrpListHeaderView;
import com.taobao.android.searchbaseframe.business.srp.loading.childpage.BaseSrpLoadingPresenter;
import com.taobao.android.searchbaseframe.business.srp.loading.childpage.BaseSrpLoadingWidget;
import com.taobao.android.searchbaseframe.business.srp.loading.childpage.IBaseSrpLoadingPresenter;
import com.taobao.android.searchbaseframe.business.srp.loading.childpage.IBaseSrpLoadingView;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseWeexModParamPack;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.mod.IWeexModWidget;
import com.taobao.android.searchbaseframe.widget.IWidget;

public class ListFactory {
    //创建Error 对应 presenter 与 view
    public Creator<BaseSrpParamPack, ? extends IWidget> errorWidget = ERROR_WIDGET_CREATOR;
    /**
     * One shared instance serves every ListFactory because the anonymous class keeps no state, yet
     * every create call still builds a new widget.
     */
    public static final Creator<BaseSrpParamPack, BaseSrpErrorWidget> ERROR_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpErrorWidget>() {
        @NonNull
        @Override
        public BaseSrpErrorWidget create(BaseSrpParamPack param) {
            // Passes the pack's values in the order activity, parent, modelAdapter, container,
            // setter. A null param throws NullPointerException here.
            return new BaseSrpErrorWidget(param.activity, param.parent, param.modelAdapter, param.container, param.setter);
        }
    };

    /**
     * The Void parameter is ignored, so null is the only argument a caller can pass.
     */
    public Creator<Void, ? extends IBaseSrpErrorPresenter> errorPresenter = ERROR_PRESENTER_CREATOR;
    public static final Creator<Void, BaseSrpErrorPresenter> ERROR_PRESENTER_CREATOR = new Creator<Void, BaseSrpErrorPresenter>() {
        @NonNull
        @Override
        public BaseSrpErrorPresenter create(Void param) {
            // Nothing is cached: each call returns a separate presenter.
            return new BaseSrpErrorPresenter();
        }
    };

    /**
     * No default creator is given, so this field stays null until a caller assigns one, unlike the
     * error widget and presenter above.
     */
    public Creator<Void, ? extends IBaseSrpErrorView> errorView;

    //创建Loading 对应 presenter 与 view

    public Creator<BaseSrpParamPack, ? extends IWidget> loadingWidget = LOADING_WIDGET_CREATOR;
    public static final Creator<BaseSrpParamPack, BaseSrpLoadingWidget> LOADING_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpLoadingWidget>() {
        @NonNull
        @Override
        public BaseSrpLoadingWidget create(BaseSrpParamPack param) {
            return new BaseSrpLoadingWidget(param.activity, param.parent, param.modelAdapter, param.container, param.setter);
        }
    };

    public Creator<Void, ? extends IBaseSrpLoadingPresenter> loadingPresenter = LOADING_PRESENTER_CREATOR;
    public static final Creator<Void, BaseSrpLoadingPresenter> LOADING_PRESENTER_CREATOR = new Creator<Void, BaseSrpLoadingPresenter>() {
        @NonNull
        @Override
        public BaseSrpLoadingPresenter create(Void param) {
            return new BaseSrpLoadingPresenter();
        }
    };

    /**
     * No default is given, so this stays null unless assigned.
     */
    public Creator<Void, ? extends IBaseSrpLoadingView> loadingView;

    //创建List 相关 presenter 与 view
    public Creator<Void, ? extends IBaseSrpListPresenter> listPresenter = LIST_PRESENTER_CREATOR;
    public static final Creator<Void, BaseSrpListPresenter> LIST_PRESENTER_CREATOR = new Creator<Void, BaseSrpListPresenter>() {
        @NonNull
        @Override
        public BaseSrpListPresenter create(Void param) {
            return new BaseSrpListPresenter();
        }
    };

    /**
     * Defaults to a creator that builds a new BaseSrpListView per call, with the Void argument
     * ignored.
     */
    public Creator<Void, ? extends IBaseSrpListView> listView = LIST_VIEW_CREATOR;
    public static final Creator<Void, BaseSrpListView> LIST_VIEW_CREATOR = new Creator<Void, BaseSrpListView>() {
        @NonNull
        @Override
        public BaseSrpListView create(Void param) {
            return new BaseSrpListView();
        }
    };


    //创建List Header 对应 presenter 与 view

    public Creator<BaseSrpParamPack, ? extends IWidget> listHeaderWidget = LIST_HEADER_WIDGET_CREATOR;
    public static final Creator<BaseSrpParamPack, BaseSrpListHeaderWidget> LIST_HEADER_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpListHeaderWidget>() {
        @NonNull
        @Override
        public BaseSrpListHeaderWidget create(BaseSrpParamPack param) {
            // Uses the same constructor argument order as the other widget creators, so swapping
            // one pack field changes every widget built from it.
            return new BaseSrpListHeaderWidget(param.activity, param.parent, param.modelAdapter, param.container, param.setter);
        }
    };


    public Creator<Void, ? extends IBaseSrpListHeaderPresenter> listHeaderPresenter = LIST_HEADER_PRESENTER_CREATOR;
    public static final Creator<Void, BaseSrpListHeaderPresenter> LIST_HEADER_PRESENTER_CREATOR = new Creator<Void, BaseSrpListHeaderPresenter>() {
        @NonNull
        @Override
        public BaseSrpListHeaderPresenter create(Void param) {
            return new BaseSrpListHeaderPresenter();
        }
    };

    public Creator<Void, ? extends IBaseSrpListHeaderView> listHeaderView = LIST_HEADER_VIEW_CREATOR;
    public static final Creator<Void, BaseSrpListHeaderView> LIST_HEADER_VIEW_CREATOR = new Creator<Void, BaseSrpListHeaderView>() {
        @NonNull
        @Override
        public BaseSrpListHeaderView create(Void param) {
            return new BaseSrpListHeaderView();
        }
    };


    // 创建List Footer 对应 presenter 于 view

    public Creator<BaseSrpParamPack, ? extends IWidget> listFooterWidget = LIST_FOOTER_WIDGET_CREATOR;
    public static final Creator<BaseSrpParamPack, BaseSrpListFooterWidget> LIST_FOOTER_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpListFooterWidget>() {
        @NonNull
        @Override
        public BaseSrpListFooterWidget create(BaseSrpParamPack param) {
            return new BaseSrpListFooterWidget(param.activity, param.parent, param.modelAdapter, param.container, param.setter);
        }
    };

    public Creator<Void, ? extends IBaseSrpListFooterPresenter> listFooterPresenter = LIST_FOOTER_PRESENTER_CREATOR;
    public static final Creator<Void, BaseSrpListFooterPresenter> LIST_FOOTER_PRESENTER_CREATOR = new Creator<Void, BaseSrpListFooterPresenter>() {
        @NonNull
        @Override
        public BaseSrpListFooterPresenter create(Void param) {
            return new BaseSrpListFooterPresenter();
        }
    };

    public Creator<Void, ? extends IBaseSrpListFooterView> listFooterView = LIST_FOOTER_VIEW_CREATOR;
    public static final Creator<Void, BaseSrpListFooterView> LIST_FOOTER_VIEW_CREATOR = new Creator<Void, BaseSrpListFooterView>() {
        @NonNull
        @Override
        public BaseSrpListFooterView create(Void param) {
            return new BaseSrpListFooterView();
        }
    };




    @Nullable
    public Creator<BaseSrpListCellParamPack, ? extends WidgetViewHolder> listWeexCellViewHolder;
    /**
     * Takes a BaseWeexModParamPack and yields an IWeexModWidget. It is null by default, as is the
     * footer counterpart below.
     */
    @Nullable
    public Creator<BaseWeexModParamPack, ? extends IWeexModWidget> listHeaderWeexWidget;
    @Nullable
    public Creator<BaseWeexModParamPack, ? extends IWeexModWidget> listFooterWeexWidget;


}
