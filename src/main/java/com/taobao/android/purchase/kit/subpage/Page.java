package com.taobao.android.purchase.kit.subpage;

import android.view.View;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** A sub page of the order page (coupons, gifts, ...) shown inside a PageContainer. */
public interface Page {

    PageType type();

    /** The title shown in the page header. */
    String title();

    /** Hands the page more data after it was built. */
    void addData(Object data);

    View makeView(Object data);

    View makeViewWithHeader(Object data);

    void bindData(Component component);

    void setPageContainer(PageContainer container);

    void show();

    void dismiss();

    boolean canBack();

    String optionTitle();

    void option(Object data);

    void back(Object data);
}
