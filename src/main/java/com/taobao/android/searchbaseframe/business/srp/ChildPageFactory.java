/*
 * Holds the creators for a search result page's child pages and list widget. Static constants
 * build the default normal child page widget, its presenter and the list widget. The instance
 * fields point at these defaults when a factory is built and can be reassigned per factory to swap
 * implementations. webChildPageWidget and filterWidget have no default and stay null until set.
 */
package com.taobao.android.searchbaseframe.business.srp;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.business.srp.childpage.normal.BaseSrpNormalChildPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.childpage.normal.BaseSrpNormalChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.childpage.normal.IBaseSrpNormalChildPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.childpage.normal.IBaseSrpNormalChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.childpage.web.IBaseSrpWebChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListWidget;
import com.taobao.android.searchbaseframe.business.srp.list.IBaseSrpListWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

public class ChildPageFactory {

    /**
     * Passes the pack's activity, parent, model adapter, container and setter to the widget
     * constructor. The instance field copies this constant only when a factory is constructed, so
     * reassigning the constant later affects only factories created afterwards.
     */
    public static Creator<BaseSrpParamPack, ? extends IBaseSrpNormalChildPageWidget> NORMAL_CHILD_PAGE_WIEGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpNormalChildPageWidget>() {
        @Override
        @NonNull
        public BaseSrpNormalChildPageWidget create(BaseSrpParamPack param) {
            return new BaseSrpNormalChildPageWidget(
                    param.activity,
                    param.parent,
                    param.modelAdapter,
                    param.container,
                    param.setter
            );
        }
    };

    /**
     * Ignores its Void argument; each call returns a new presenter.
     */
    public static final Creator<Void, BaseSrpNormalChildPagePresenter> NORMAL_CHILD_PAGE_PRESENTER_CREATOR_CREATOR = new Creator<Void, BaseSrpNormalChildPagePresenter>() {
        @Override
        @NonNull
        public BaseSrpNormalChildPagePresenter create(Void param) {
            return new BaseSrpNormalChildPagePresenter();
        }
    };

    /**
     * Builds the default list widget from the same five fields of the pack as the child page
     * widget.
     */
    public static final Creator<BaseSrpParamPack, BaseSrpListWidget> SRP_LIST_WIDGET_CREATOR = new Creator<BaseSrpParamPack, BaseSrpListWidget>() {
        @Override
        @NonNull
        public BaseSrpListWidget create(BaseSrpParamPack param) {
            return new BaseSrpListWidget(
                    param.activity,
                    param.parent,
                    param.modelAdapter,
                    param.container,
                    param.setter
            );
        }
    };


    public Creator<BaseSrpParamPack, ? extends IBaseSrpNormalChildPageWidget> normalChildPageWidget = NORMAL_CHILD_PAGE_WIEGET_CREATOR;

    public Creator<Void, ? extends IBaseSrpNormalChildPagePresenter> normalChildPagePresenter = NORMAL_CHILD_PAGE_PRESENTER_CREATOR_CREATOR;

    /**
     * No default: this field is null until a caller assigns a creator.
     */
    public Creator<BaseSrpParamPack, ? extends IBaseSrpWebChildPageWidget> webChildPageWidget;

    public Creator<BaseSrpParamPack, ? extends IBaseSrpListWidget> listWidget = SRP_LIST_WIDGET_CREATOR;

    /**
     * No default either; the creator may return any IViewWidget.
     */
    public Creator<BaseSrpParamPack, ? extends IViewWidget> filterWidget;


}
