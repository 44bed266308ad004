/*
 * Widget contract for the search result page. The create methods each build one child widget,
 * store it and return it. getHeaderWidget returns the header widget that createHeaderWidget
 * stored. The presenter decides which of these create methods run, and in what order.
 */
package com.taobao.android.searchbaseframe.business.srp.page;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.header.IBaseSrpHeaderWidget;
import com.taobao.android.searchbaseframe.business.srp.singletab.IBaseSrpSingleChildWidget;
import com.taobao.android.searchbaseframe.business.srp.viewpager.IBaseSrpViewPagerWidget;
import com.taobao.android.searchbaseframe.chitu.ChiTuWidget;
import com.taobao.android.searchbaseframe.widget.IViewWidget;
import com.taobao.android.searchbaseframe.widget.IWidget;

public interface IBaseSrpPageWidget extends IViewWidget<Void, FrameLayout> {

    IBaseSrpHeaderWidget createHeaderWidget();

    @NonNull
    IBaseSrpHeaderWidget getHeaderWidget();

    IBaseSrpViewPagerWidget createViewPagerWidget();

    IBaseSrpSingleChildWidget createSingleChildWidget();

    @NonNull
    ChiTuWidget createChituWidget();

    IWidget createErrorWidget();
}
