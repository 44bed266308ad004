/*
 * Holds the replaceable creators for the page-level parts of a search results page: the page
 * presenter and view, the header widget, and the page loading and error states. Each public field
 * holds a Creator and defaults to a shared static one that builds a new base object per call,
 * except loadingView and errorView, which start null. Widget creators take a BaseSrpParamPack and
 * pass its activity, parent, modelAdapter, container and setter to the constructor. Presenter and
 * view creators ignore their Void argument. A second header creator is provided but is not
 * assigned to any field by default.
 */
package com.taobao.android.searchbaseframe.business.srp;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.business.srp.error.page.BaseSrpPageErrorPresenter;
import com.taobao.android.searchbaseframe.business.srp.error.page.BaseSrpPageErrorWidget;
import com.taobao.android.searchbaseframe.business.srp.error.page.IBaseSrpPageErrorPresenter;
import com.taobao.android.searchbaseframe.business.srp.error.page.IBaseSrpPageErrorView;
import com.taobao.android.searchbaseframe.business.srp.header.BaseSrpHeaderWidget;
import com.taobao.android.searchbaseframe.business.srp.header.IBaseSrpHeaderWidget;
import com.taobao.android.searchbaseframe.business.srp.header.LayeredSrpHeaderWidget;
import com.taobao.android.searchbaseframe.business.srp.loading.page.BaseSrpPageLoadingPresenter;
import com.taobao.android.searchbaseframe.business.srp.loading.page.BaseSrpPageLoadingWidget;
import com.taobao.android.searchbaseframe.business.srp.loading.page.IBaseSrpPageLoadingPresenter;
import com.taobao.android.searchbaseframe.business.srp.loading.page.IBaseSrpPageLoadingView;
import com.taobao.android.searchbaseframe.business.srp.page.BaseSrpPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.page.BaseSrpPageView;
import com.taobao.android.searchbaseframe.business.srp.page.IBaseSrpPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.page.IBaseSrpPageView;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.widget.IWidget;

public class PageFactory {


    //创建SRP页对应 presenter 与 view
    public Creator<Void, ? extends IBaseSrpPagePresenter> pagePresenter = SRP_PAGE_PRESENTER_CREATOR;
    public static final Creator<Void, BaseSrpPagePresenter> SRP_PAGE_PRESENTER_CREATOR = new Creator<Void, BaseSrpPagePresenter>() {
        @NonNull
        @Override
        public BaseSrpPagePresenter create(Void param) {
            return new BaseSrpPagePresenter();
        }
    };

    public Creator<Void, ? extends IBaseSrpPageView> pageView = SRP_PAGE_VIEW_CREATOR;
    public static final Creator<Void, BaseSrpPageView> SRP_PAGE_VIEW_CREATOR = new Creator<Void, BaseSrpPageView>() {
        @NonNull
        @Override
        public BaseSrpPageView create(Void param) {
            return new BaseSrpPageView();
        }
    };
    //创建SRPHeader对应presenter与view
    public Creator<BaseSrpParamPack, ? extends IBaseSrpHeaderWidget> headerWidget = SRP_HEADER_WIDGET_CREATOR;
    public static final Creator<BaseSrpParamPack, BaseSrpHeaderWidget> SRP_HEADER_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpHeaderWidget>() {
        @NonNull
        @Override
        public BaseSrpHeaderWidget create(BaseSrpParamPack param) {
            return new BaseSrpHeaderWidget(param.activity, param.parent, param.modelAdapter, param.container, param.setter);
        }
    };

    /**
     * Not assigned to any field by default; setting headerWidget to this creator switches the page
     * to the layered header. Its declared result type is BaseSrpHeaderWidget, but create returns
     * LayeredSrpHeaderWidget, a covariant override that compiles only because
     * LayeredSrpHeaderWidget extends BaseSrpHeaderWidget.
     */
    public static final Creator<BaseSrpParamPack, BaseSrpHeaderWidget> LAYERED_SRP_HEADER_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpHeaderWidget>() {
        @NonNull
        @Override
        public LayeredSrpHeaderWidget create(BaseSrpParamPack param) {
            // Takes the same five pack values in the same order as the default header creator, so
            // the two can be swapped without changing the pack.
            return new LayeredSrpHeaderWidget(param.activity, param.parent, param.modelAdapter, param.container, param.setter);
        }
    };

    //创建页面loading对应 presenter 与view
    public Creator<BaseSrpParamPack, ? extends IWidget> loadingWidget = PAGE_LOADING_WIDGET_CREATOR;
    public static final Creator<BaseSrpParamPack, BaseSrpPageLoadingWidget> PAGE_LOADING_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpPageLoadingWidget>() {
        @NonNull
        @Override
        public BaseSrpPageLoadingWidget create(BaseSrpParamPack param) {
            return new BaseSrpPageLoadingWidget(param.activity, param.parent, param.modelAdapter, param.container, param.setter);
        }
    };

    public Creator<Void, ? extends IBaseSrpPageLoadingPresenter> loadingPresenter = PAGE_LOADING_PRESENTER_CREATOR;
    public static final Creator<Void, BaseSrpPageLoadingPresenter> PAGE_LOADING_PRESENTER_CREATOR = new Creator<Void, BaseSrpPageLoadingPresenter>() {
        @NonNull
        @Override
        public BaseSrpPageLoadingPresenter create(Void param) {
            return new BaseSrpPageLoadingPresenter();
        }
    };

    /**
     * No default is given, so this stays null until a caller assigns it.
     */
    public Creator<Void, ? extends IBaseSrpPageLoadingView> loadingView;

    //创建页面error对应 presenter 与view
    public Creator<BaseSrpParamPack, ? extends IWidget> errorWidget = SRP_PAGE_ERROR_WIDGET_CREATOR;
    public static final Creator<BaseSrpParamPack, BaseSrpPageErrorWidget> SRP_PAGE_ERROR_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpPageErrorWidget>() {
        @NonNull
        @Override
        public BaseSrpPageErrorWidget create(BaseSrpParamPack param) {
            return new BaseSrpPageErrorWidget(param.activity, param.parent, param.modelAdapter, param.container, param.setter);
        }
    };

    public Creator<Void, ? extends IBaseSrpPageErrorPresenter> errorPresenter = SRP_PAGE_ERROR_PRESENTER_CREATOR;
    public static final Creator<Void, BaseSrpPageErrorPresenter> SRP_PAGE_ERROR_PRESENTER_CREATOR = new Creator<Void, BaseSrpPageErrorPresenter>() {
        @NonNull
        @Override
        public BaseSrpPageErrorPresenter create(Void param) {
            return new BaseSrpPageErrorPresenter();
        }
    };

    /**
     * Like loadingView, this has no default and stays null unless assigned.
     */
    public Creator<Void, ? extends IBaseSrpPageErrorView> errorView;
}
