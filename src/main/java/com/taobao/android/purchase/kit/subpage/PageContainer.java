package com.taobao.android.purchase.kit.subpage;

import android.content.Context;

import com.taobao.tao.purchase.inject.Definition;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Shows a sub page over the order page (a provider joined to InjectEngine). */
public interface PageContainer extends Definition {

    PageContainer setPage(Context context, Page page, Component component);

    void show();

    void back(Object sender);

    void dismiss();

    void showMsg(String msg);

    void showDialog(String errorMsg);

    void option(Object object);
}
